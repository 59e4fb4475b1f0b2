// Stand-in for the chart library, which is not served by any registry: it keeps what the app
// hands it and draws only the licence notice.
package com.rentavan.charts;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A framework fragment showing a ChartView. The chart is made with the fragment, so
 * getShinobiChart() gives the same chart before and after the view is (re)created.
 */
public class ChartFragment extends Fragment {

    private final ShinobiChart chart = new ShinobiChart();
    private ChartView chartView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        chartView = new ChartView(getActivity(), chart);
        return chartView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (chartView != null) {
            chartView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (chartView != null) {
            chartView.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        chartView = null;
    }

    public ShinobiChart getShinobiChart() {
        return chart;
    }
}
