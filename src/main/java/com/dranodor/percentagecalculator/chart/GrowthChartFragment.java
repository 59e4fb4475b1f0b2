/*
 * Plots how an amount changes over a number of periods as a line, one point (n, value) for each
 * period n from 0 up to the stored period count. onCreateView loads the colors and calls
 * configureChart, which sets up two number axes and the line series and then calls refreshData.
 * refreshData clears the line and, when percentage, periods and start amount are all above zero,
 * starts a GrowthTask that computes the values on a worker thread and adds them to dataAdapter
 * back on the main thread. The growthTask field holds the task in flight and is cleared when it
 * finishes or is cancelled. EventBus delivers each UpdateGrowthChartEvent to refreshData between
 * attach and detach.
 */
package com.dranodor.percentagecalculator.chart;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dranodor.percentagecalculator.AppPreferences;
import com.dranodor.percentagecalculator.R;
import com.dranodor.percentagecalculator.events.UpdateGrowthChartEvent;
import com.dranodor.percentagecalculator.util.DecimalUtils;
import com.crashlytics.android.Crashlytics;
import com.rentavan.charts.AxisStyle;
import com.rentavan.charts.ChartStyle;
import com.rentavan.charts.ChartView;
import com.rentavan.charts.DataPoint;
import com.rentavan.charts.LineSeries;
import com.rentavan.charts.LineSeriesStyle;
import com.rentavan.charts.NumberAxis;
import com.rentavan.charts.ShinobiChart;
import com.rentavan.charts.SimpleDataAdapter;
import com.rentavan.charts.TickStyle;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class GrowthChartFragment extends Fragment {

    /**
     * Set when refreshData starts a task and cleared by showResults or onCancelled; a non-null
     * value makes refreshData cancel that task before starting a new one.
     */
    private GrowthTask growthTask;

    int textColor;

    AxisStyle yAxisStyle = new AxisStyle();
    AxisStyle xAxisStyle = new AxisStyle();
    LineSeries lineSeries = new LineSeries();
    /**
     * x is the period number as a double, y the amount reached in that period.
     */
    SimpleDataAdapter<Double, Double> dataAdapter = new SimpleDataAdapter<>();

    private int greenColor;
    private int greyColor;
    private int whiteColor;
    private int lightGreyColor;
    private int darkGreyColor;

    private ShinobiChart chart;
    private ChartView chartView = null;
    //the axis
    private NumberAxis xAxis = new NumberAxis();
    private NumberAxis yAxis = new NumberAxis();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chart_view, container, false);
        //load the colors

        greenColor = getActivity().getResources().getColor(R.color.pieGreen);

        greyColor = getActivity().getResources().getColor(R.color.pieGrey);

        whiteColor = getActivity().getResources().getColor(R.color.white);

        lightGreyColor = getActivity().getResources().getColor(R.color.lightgrey);

        darkGreyColor = getActivity().getResources().getColor(R.color.darkgrey);

        textColor = getActivity().getResources().getColor(R.color.text);

        chartView = (ChartView) view.findViewById(R.id.chart);
        chart = chartView.getShinobiChart();


        configureChart();


        return view;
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

    /**
     * Configure Shinobi Chart
     */
    public void configureChart() {

        chart.setLicenseKey("YOUR_SHINOBI_LICENSE_KEY");

        //hidden tick style (not applied to any axis)
        TickStyle xAxisTickStyle = new TickStyle();
        xAxisTickStyle.setMajorTicksShown(false);
        xAxisTickStyle.setLabelsShown(false);
        xAxisTickStyle.setMinorTicksShown(false);
        xAxisTickStyle.setLabelColor(textColor);

        //visible tick style, used for both axes
        TickStyle yAxisTickStyle = new TickStyle();
        yAxisTickStyle.setMajorTicksShown(true);
        yAxisTickStyle.setLabelsShown(true);
        yAxisTickStyle.setMinorTicksShown(false);
        yAxisTickStyle.setLabelColor(textColor);

        //simple chart style
        ChartStyle chartStyle = new ChartStyle();
        chartStyle.setPlotAreaBackgroundColor(whiteColor);
        chartStyle.setCanvasBackgroundColor(whiteColor);

        chart.setStyle(chartStyle);

        //series style
        LineSeriesStyle lineSeriesStyle = new LineSeriesStyle();
        lineSeriesStyle.setLineWidth(1.5f);
        lineSeriesStyle.setLineColor(lightGreyColor);


        yAxisStyle.setTickStyle(yAxisTickStyle);
        xAxisStyle.setTickStyle(yAxisTickStyle);

        //axis styling
        yAxis.setRangePaddingHigh(0.5d);
        // Both axes get 0.5 of padding at the high end of their range only.
        xAxis.setRangePaddingHigh(0.5d);
        yAxis.setStyle(yAxisStyle);
        xAxis.setStyle(xAxisStyle);

        chart.setXAxis(xAxis);
        chart.setYAxis(yAxis);

        lineSeries.setStyle(lineSeriesStyle);

        lineSeries.setDataAdapter(dataAdapter);

        //remove previous series if it exists from a reload
        try {
            // Removes a series left at index 0 by an earlier load; on an empty chart get(0) throws
            // and the empty catch lets configuration go on.
            chart.removeSeries(chart.getSeries().get(0));
        } catch (Exception e) {
        }

        chart.addSeries(lineSeries);

        refreshData();
    }


    public void refreshData() {

        // Cleared even when no task is started, so input with any of the three values at zero or
        // below leaves the chart empty.
        dataAdapter.clear();

        if (AppPreferences.getGrowthPercentage().doubleValue() > 0 && AppPreferences.getGrowthPeriods().doubleValue() > 0 && AppPreferences.getGrowthOf().doubleValue() > 0) {
            //get an asyncTask going
            if (growthTask == null) {
                growthTask = new GrowthTask();
                growthTask.execute(null, null, null);
            } else {
                // cancel(true) interrupts the old task if it is still running; a cancelled
                // AsyncTask gets onCancelled instead of onPostExecute, so its values never reach
                // the adapter.
                growthTask.cancel(true);
                growthTask = new GrowthTask();
                growthTask.execute(null, null, null);
            }
        }

    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    public void onEventMainThread(UpdateGrowthChartEvent event) {
        refreshData();
    }


    //computes the growth values off the main thread and fills the chart
    private class GrowthTask extends AsyncTask<Void, Void, List<BigDecimal>> {



        @Override
        protected void onPostExecute(List<BigDecimal> result) {
            showResults(result);
        }

        @Override
        protected List<BigDecimal> doInBackground(Void... params) {

            // Runs on a worker thread; the list it returns is handed to onPostExecute on the main
            // thread.
            return computeValues(params);
        }

        /**
         * Builds one value per period n from 0 while n is at most the stored periods: of × (1 +
         * p)^n for "increase", otherwise of × (1 - p)^n, with p the growth percentage as a
         * fraction. With of 100, p 0.1 and periods 2 this gives 100, 110, 121 on increase and 100,
         * 90, 81 on decrease. params are ignored.
         */
        protected List<BigDecimal> computeValues(Void... params) {
            int currentPeriod = 0;
            List<BigDecimal> growthValues = new ArrayList<>();
            try {
                // The period count is compared as a double, so 2.5 stops after period 2.
                while (currentPeriod <= AppPreferences.getGrowthPeriods().doubleValue()) {

                    if (currentPeriod == 0) {
                        growthValues.add(AppPreferences.getGrowthOf());
                    } else if (AppPreferences.getGrowth().equals("increase")) {
                        try {
                            growthValues.add(AppPreferences.getGrowthOf().multiply(DecimalUtils.power(AppPreferences.getGrowthPercentage().add(new BigDecimal("1"), MathContext.DECIMAL64), new BigDecimal(currentPeriod)), MathContext.DECIMAL64));
                        } catch (Exception e) {
                            // A failed power calculation is logged and that period adds no value;
                            // the loop still moves on to the next period.
                            Crashlytics.logException(e);

                        }
                    } else {
                        try {
                            growthValues.add(AppPreferences.getGrowthOf().multiply(DecimalUtils.power(new BigDecimal("1").subtract(AppPreferences.getGrowthPercentage(), MathContext.DECIMAL64), new BigDecimal(currentPeriod)), MathContext.DECIMAL64));
                        } catch (Exception e) {
                            Crashlytics.logException(e);

                        }
                    }
                    currentPeriod++;
                }

            } catch (Exception e) {
                // Any other failure ends the loop, and the values gathered so far are still
                // returned.
                Crashlytics.logException(e);

            }
            return growthValues;
        }

        protected void showResults(List<BigDecimal> growthValues) {
            try {
                dataAdapter.clear();
                int currentPeriod = 0;
                for (BigDecimal growth : growthValues) {
                    // The x value is the position in the list, so the first entry sits at period
                    // 0.
                    dataAdapter.add(new DataPoint<Double, Double>((double) currentPeriod, growth.doubleValue()));
                    currentPeriod++;
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
            // Clearing the field lets the next refreshData start a fresh task without cancelling
            // one.
            growthTask = null;
        }

        @Override
        protected void onCancelled() {
            growthTask = null;
        }
    }
}
