// Stand-in for the chart library, which is not served by any registry: it keeps what the app
// hands it and draws only the licence notice.
package com.rentavan.charts;

/**
 * Base of every series: keeps the data adapter it was given.
 */
public abstract class Series {

    private SimpleDataAdapter<?, ?> dataAdapter;

    public void setDataAdapter(SimpleDataAdapter<?, ?> dataAdapter) {
        this.dataAdapter = dataAdapter;
    }

    public SimpleDataAdapter<?, ?> getDataAdapter() {
        return dataAdapter;
    }
}
