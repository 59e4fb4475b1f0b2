/*
 * Shows the conversion calculation as a pie of two slices that together make 100 percent: the
 * stored "is" value scaled to a percentage and what remains of 100. onCreateView loads the colors
 * and calls configureChart, which builds the two pie styles, attaches pieSeries to dataAdapter,
 * removes a series left at index 0 and fills the pie through refreshData. refreshData reads
 * AppPreferences each time and picks the style from the conversion-unknown preference, isPieStyle
 * for "is" and otherPieStyle otherwise. EventBus registration from attach to detach lets each
 * UpdateConversionChartEvent rerun refreshData on the main thread.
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
import com.dranodor.percentagecalculator.events.UpdateConversionChartEvent;
import com.dranodor.percentagecalculator.util.DecimalUtils;
import com.rentavan.charts.ChartStyle;
import com.rentavan.charts.ChartView;
import com.rentavan.charts.DataPoint;
import com.rentavan.charts.PieDonutSeries;
import com.rentavan.charts.PieSeries;
import com.rentavan.charts.PieSeriesStyle;
import com.rentavan.charts.ShinobiChart;
import com.rentavan.charts.SimpleDataAdapter;

import java.math.BigDecimal;
import java.math.MathContext;

import de.greenrobot.event.EventBus;

public class ConversionChartFragment extends Fragment {

    /**
     * Holds the first slice (the remainder, or a zero slice) and then the ratio slice, in the
     * order refreshData adds them.
     */
    SimpleDataAdapter<String, Double> dataAdapter = new SimpleDataAdapter<>();
    PieSeriesStyle isPieStyle = new PieSeriesStyle();
    PieSeriesStyle otherPieStyle = new PieSeriesStyle();

    PieSeries pieSeries = new PieSeries();

    private int greenColor;
    private int greyColor;
    private int whiteColor;
    private int lightGreyColor;
    private int darkGreyColor;

    private ShinobiChart chart;
    private ChartView chartView = null;

    public ConversionChartFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.chart_view, container, false);

        greenColor = getActivity().getResources().getColor(R.color.pieGreen);

        greyColor = getActivity().getResources().getColor(R.color.pieGrey);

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

        chart.setStyle(chartStyle);

        isPieStyle.setRadialEffect(PieDonutSeries.RadialEffect.FLAT);
        isPieStyle.setCrustColors(new int[]{lightGreyColor, lightGreyColor});
        isPieStyle.setCrustThickness(1.0f);
        isPieStyle.setCrustShown(true);
        isPieStyle.setLabelTextColor(darkGreyColor);
        isPieStyle.setLabelTextSize(16.0f);

        // Grey and green are listed in the same order as the slices refreshData adds: grey for the
        // first slice, green for the ratio slice.
        isPieStyle.setFlavorColors(new int[]{greyColor, greenColor});
        isPieStyle.setLabelTextColor(darkGreyColor);
        isPieStyle.setLabelTextSize(16.0f);

        //other style
        otherPieStyle.setRadialEffect(PieDonutSeries.RadialEffect.FLAT);
        otherPieStyle.setCrustColors(new int[]{lightGreyColor, lightGreyColor});
        otherPieStyle.setCrustThickness(1.0f);
        otherPieStyle.setCrustShown(true);
        otherPieStyle.setLabelTextColor(darkGreyColor);
        otherPieStyle.setLabelTextSize(16.0f);

        // Both flavors are grey, so with this style neither slice stands out.
        otherPieStyle.setFlavorColors(new int[]{greyColor, greyColor});
        otherPieStyle.setLabelTextColor(darkGreyColor);
        otherPieStyle.setLabelTextSize(16.0f);

        if (AppPreferences.getConversionUnknown().equals("is")) {
            pieSeries.setStyle(isPieStyle);

        } else {
            pieSeries.setStyle(otherPieStyle);
        }

        pieSeries.setDataAdapter(dataAdapter);

        //remove previous series if it exists from a reload
        try {
            // The series at index 0 from an earlier load is removed before pieSeries is added; on
            // an empty chart get(0) throws and the empty catch ignores it.
            chart.removeSeries(chart.getSeries().get(0));
        } catch (Exception e) {
        }

        chart.addSeries(pieSeries);

        refreshData();


    }


    public void refreshData() {

        // The previous slices are cleared first, so when either value is zero or negative the pie
        // is left empty.
        dataAdapter.clear();
        if (AppPreferences.getConversionOf().doubleValue() > 0 && AppPreferences.getConversionIs().doubleValue() > 0) {


            //calculate the two values to be shown on the pie; the green slice's role depends on the "Unknown?" setting
            double ratioDouble = AppPreferences.getConversionIs().multiply(new BigDecimal("100"), MathContext.DECIMAL64).doubleValue();
            // The "is" value is taken as a fraction: 0.25 gives ratioDouble 25 and remainingDouble
            // 100 - 25 = 75, both worked at DECIMAL64 precision before becoming doubles.
            double remainingDouble = new BigDecimal("100").subtract(AppPreferences.getConversionIs().multiply(new BigDecimal("100"), MathContext.DECIMAL64)).doubleValue();

            // When the percentage is below the "of" value both slices are shown; otherwise the
            // first slice is a zero-sized, unlabelled one and only the ratio slice has a size.
            if (AppPreferences.getConversionPercentage().doubleValue() < AppPreferences.getConversionOf().doubleValue()) {

                // When the two values are equal, e.g. 0.5 giving 50 and 50, the remainder slice
                // gets an empty label so "50 %" appears only once, on the ratio slice.
                if (!(remainingDouble == (ratioDouble))) {
                    dataAdapter.add(new DataPoint<>(DecimalUtils.formatDouble(remainingDouble) + " %", remainingDouble));
                } else {
                    dataAdapter.add(new DataPoint<String, Double>("", remainingDouble));
                }

                dataAdapter.add(new DataPoint<>(DecimalUtils.formatDouble(ratioDouble) + " %", ratioDouble));
                pieSeries.setStyle(isPieStyle);

            } else {
                //other is 0
                dataAdapter.add(new DataPoint<String, Double>("", 0.0));

                dataAdapter.add(new DataPoint<>(DecimalUtils.formatDouble(ratioDouble) + " %", ratioDouble));
            }

            // The style chosen here replaces any set above, so the final style depends only on the
            // conversion-unknown preference.
            if (AppPreferences.getConversionUnknown().equals("is")) {
                pieSeries.setStyle(isPieStyle);

            } else {
                pieSeries.setStyle(otherPieStyle);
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
        // Unregistering before super.onDetach means no conversion event reaches the fragment after
        // it is detached.
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    /** This method will be called when an UpdateConversionChartEvent is posted */
    public void onEventMainThread(UpdateConversionChartEvent event) {
        refreshData();
    }

}
