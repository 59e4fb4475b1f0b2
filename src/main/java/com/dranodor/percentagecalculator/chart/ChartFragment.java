/*
 * Draws two columns, one for the stored "of" value and one for the stored "is" value of the change
 * calculation, each read from AppPreferences as a single data point under category "0".
 * onCreateView loads the colors, takes the chart from the inflated layout and calls
 * configureChart, which builds the axes and styles, attaches both series to their adapters and
 * then calls refreshData to fill them. The series, adapters and the two column styles are fields
 * shared by configureChart and refreshData. The fragment registers with EventBus on attach and
 * unregisters on detach, and each UpdateChangeChartEvent posted in between reruns refreshData on
 * the main thread.
 */
package com.dranodor.percentagecalculator.chart;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dranodor.percentagecalculator.AppPreferences;
import com.dranodor.percentagecalculator.R;
import com.dranodor.percentagecalculator.events.UpdateChangeChartEvent;
import com.rentavan.charts.AxisStyle;
import com.rentavan.charts.CategoryAxis;
import com.rentavan.charts.ChartStyle;
import com.rentavan.charts.ChartView;
import com.rentavan.charts.ColumnSeries;
import com.rentavan.charts.ColumnSeriesStyle;
import com.rentavan.charts.DataPoint;
import com.rentavan.charts.NumberAxis;
import com.rentavan.charts.ShinobiChart;
import com.rentavan.charts.SimpleDataAdapter;
import com.rentavan.charts.TickStyle;

import de.greenrobot.event.EventBus;

public class ChartFragment extends Fragment {

    /**
     * Each adapter holds at most one point at a time, since refreshData clears it before adding
     * its value.
     */
    SimpleDataAdapter<String, Double> ofDataAdapter = new SimpleDataAdapter<>();
    SimpleDataAdapter<String, Double> isDataAdapter = new SimpleDataAdapter<>();
    ColumnSeries ofSeries = new ColumnSeries();
    ColumnSeries isSeries = new ColumnSeries();
    AxisStyle valueAxisStyle = new AxisStyle();
    AxisStyle categoryAxisStyle = new AxisStyle();

    /**
     * Assigned to the series in both configureChart and refreshData: the series named by the
     * change-unknown preference ("of" or "is") gets greenStyle and the other gets whiteStyle,
     * while any other preference value leaves both series white.
     */
    ColumnSeriesStyle whiteStyle;
    ColumnSeriesStyle greenStyle;

    private int greenColor;
    private int whiteColor;
    private int lightGreyColor;
    private int darkGreyColor;

    private ShinobiChart chart;
    private ChartView chartView = null;
    //the axis
    private CategoryAxis categoryAxis = new CategoryAxis();
    private NumberAxis numberAxis = new NumberAxis();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chart_view, container, false);

        // The colors must be loaded before configureChart runs, because the styles it builds take
        // these values.
        greenColor = getActivity().getResources().getColor(R.color.pieGreen);

        whiteColor = getActivity().getResources().getColor(R.color.white);

        lightGreyColor = getActivity().getResources().getColor(R.color.lightgrey);

        darkGreyColor = getActivity().getResources().getColor(R.color.darkgrey);

        chartView = (ChartView) view.findViewById(R.id.chart);
        chart = chartView.getShinobiChart();


        configureChart();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // chartView is null until onCreateView has run, so the lifecycle call is not forwarded
        // before then.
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

        //simple chart style
        ChartStyle chartStyle = new ChartStyle();
        chartStyle.setPlotAreaBackgroundColor(whiteColor);
        chartStyle.setCanvasBackgroundColor(whiteColor);

        //category axis styling
        TickStyle categoryAxisTickStyle = new TickStyle();
        categoryAxisTickStyle.setMajorTicksShown(false);
        categoryAxisTickStyle.setLabelsShown(false);
        categoryAxisTickStyle.setMinorTicksShown(false);
        categoryAxisTickStyle.setLabelColor(darkGreyColor);

        //number axis styling
        TickStyle numberAxisTickStyle = new TickStyle();
        numberAxisTickStyle.setMajorTicksShown(true);
        numberAxisTickStyle.setLabelsShown(true);
        numberAxisTickStyle.setMinorTicksShown(false);
        numberAxisTickStyle.setLabelColor(darkGreyColor);

        categoryAxisStyle.setTickStyle(categoryAxisTickStyle);
        valueAxisStyle.setTickStyle(numberAxisTickStyle);

        //series style
        whiteStyle = new ColumnSeriesStyle();
        whiteStyle.setAreaColor(whiteColor);
        whiteStyle.setAreaColorGradient(whiteColor);
        whiteStyle.setLineColor(lightGreyColor);
        whiteStyle.setLineWidth(0.4f);

        //series style
        greenStyle = new ColumnSeriesStyle();
        greenStyle.setAreaColor(greenColor);
        greenStyle.setAreaColorGradient(greenColor);
        greenStyle.setLineColor(lightGreyColor);
        greenStyle.setLineWidth(0.4f);

        //axis styling
        numberAxis.setRangePaddingHigh(0.5d);
        // Pads the value axis range by 0.5 above the highest value and by 3.0 below the lowest.
        numberAxis.setRangePaddingLow(3.0d);
        categoryAxis.setStyle(categoryAxisStyle);
        numberAxis.setStyle(valueAxisStyle);


        if (AppPreferences.getChangeUnknown().equals("of")) {
            ofSeries.setStyle(greenStyle);
            isSeries.setStyle(whiteStyle);

        } else if (AppPreferences.getChangeUnknown().equals("is")) {
            ofSeries.setStyle(whiteStyle);
            isSeries.setStyle(greenStyle);
        } else {
            ofSeries.setStyle(whiteStyle);
            isSeries.setStyle(whiteStyle);
        }

        //set the data adapters
        ofSeries.setDataAdapter(ofDataAdapter);
        // Different stack ids, 0 and 1, keep the two columns in separate stacks.
        ofSeries.setStackId(0);

        isSeries.setDataAdapter(isDataAdapter);
        isSeries.setStackId(1);

        chart.setStyle(chartStyle);


        chart.setXAxis(categoryAxis);
        chart.setYAxis(numberAxis);

        //remove series to make sure they don't exist when re-instantiating the chart

        try {
            // Each removal sits in its own empty try block, so an index out of range on a chart
            // with fewer series, or a series not on the chart, is ignored and the next step still
            // runs; this lets configureChart run again on a chart that already holds ofSeries and
            // isSeries before they are added back.
            chart.removeSeries(chart.getSeries().get(0));
        } catch (Exception e) {
        }
        try {
            chart.removeSeries(chart.getSeries().get(1));
        } catch (Exception e) {
        }

        try {
            chart.removeSeries(ofSeries);
        } catch (Exception e) {
        }
        try {
            chart.removeSeries(isSeries);
        } catch (Exception e) {
        }

        chart.addSeries(ofSeries);
        chart.addSeries(isSeries);

        refreshData();
    }

    public void refreshData() {

        // If an UpdateChangeChartEvent arrives after onAttach but before configureChart, the
        // styles are still null and are built here, while the color fields may still hold 0.
        if (whiteStyle == null) {
            whiteStyle = new ColumnSeriesStyle();
            whiteStyle.setAreaColor(whiteColor);
            whiteStyle.setAreaColorGradient(whiteColor);
            whiteStyle.setLineColor(lightGreyColor);
            whiteStyle.setLineWidth(0.4f);
        }

        if (greenStyle == null) {
            greenStyle = new ColumnSeriesStyle();
            greenStyle.setAreaColor(greenColor);
            greenStyle.setAreaColorGradient(greenColor);
            greenStyle.setLineColor(lightGreyColor);
            greenStyle.setLineWidth(0.4f);
        }

         if (AppPreferences.getChangeUnknown().equals("of")) {
            ofSeries.setStyle(greenStyle);
            isSeries.setStyle(whiteStyle);
        } else if (AppPreferences.getChangeUnknown().equals("is")) {
            ofSeries.setStyle(whiteStyle);
            isSeries.setStyle(greenStyle);
        } else {
            ofSeries.setStyle(whiteStyle);
            isSeries.setStyle(whiteStyle);
        }



        // Clearing first keeps one point per series; with of 200 and is 50 the adapters end up
        // holding ("0", 200.0) and ("0", 50.0).
        ofDataAdapter.clear();
        isDataAdapter.clear();

        ofDataAdapter.add(new DataPoint<>("0",
                AppPreferences.getChangeOf().doubleValue()));

        isDataAdapter.add(new DataPoint<>("0",
                AppPreferences.getChangeIs().doubleValue()));

    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        // Unregistering before super.onDetach stops further events from reaching the fragment once
        // it leaves the activity.
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    /**
     * This method will be called when an UpdateChangeChartEvent is posted
     *
     * @param event the event
     */
    public void onEventMainThread(UpdateChangeChartEvent event) {
        // EventBus calls this on the main thread, so the adapters and styles are changed on the UI
        // thread.
        refreshData();
    }
}
