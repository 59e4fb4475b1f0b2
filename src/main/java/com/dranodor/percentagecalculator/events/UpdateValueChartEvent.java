/*
 * Empty of fields; the type alone identifies an instance.
 */
package com.dranodor.percentagecalculator.events;

public class UpdateValueChartEvent {
}
