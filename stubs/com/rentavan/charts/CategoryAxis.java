// Stand-in for the chart library, which is not served by any registry: it keeps what the app
// hands it and draws only the licence notice.
package com.rentavan.charts;

/**
 * An axis of category labels.
 */
public class CategoryAxis extends Axis {
}
