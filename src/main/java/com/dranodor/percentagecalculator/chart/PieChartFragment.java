/*
 * Draws a two-slice pie chart of the stored calculator values and redraws it whenever an
 * UpdateValueChartEvent arrives. onCreateView inflates the layout and reads the colors that
 * configureChart needs. configureChart then styles the chart, attaches the single series with its
 * data adapter and fills it once through updateChartData. Later updates come through the event
 * bus, which the fragment joins in onAttach and leaves in onDetach. Each update clears the shared
 * adapter, refills it from AppPreferences and recolors the shared series style to suit the case.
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
import com.dranodor.percentagecalculator.events.UpdateValueChartEvent;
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

public class PieChartFragment extends Fragment {

    private ShinobiChart shinobiChart;
    private ChartView chartView = null;
    /**
     * The adapter, style and series are created with the fragment and reused for its whole life,
     * so updateChartData only refills and recolors them and can run even before any view exists.
     */
    SimpleDataAdapter<String, Double> dataAdapter = new SimpleDataAdapter<String, Double>();
    PieSeriesStyle pieSeriesStyle = new PieSeriesStyle();
    PieSeries pieSeries = new PieSeries();

    private int pieGreenColor;
    private int pieGreyColor;

    private int darkGreyColor;
    private int lightGreyColor;
    private int whiteColor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflate the layout for this fragment
        View contentView = inflater.inflate(R.layout.chart_view, container, false);

        // The colors are read before configureChart runs because the chart and series styles take
        // them; read any later, they would still be 0 when the styles copy them.
        pieGreenColor = getActivity().getResources().getColor(R.color.pieGreen);
        pieGreyColor = getActivity().getResources().getColor(R.color.pieGrey);

        whiteColor = getActivity().getResources().getColor(R.color.white);
        lightGreyColor = getActivity().getResources().getColor(R.color.lightgrey);
        darkGreyColor = getActivity().getResources().getColor(R.color.darkgrey);


        chartView = (ChartView) contentView.findViewById(R.id.chart);
        shinobiChart = chartView.getShinobiChart();

        configureChart();

        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // chartView is only set in onCreateView, so the null check skips the forwarding when no
        // view was built.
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

    public void configureChart() {

        shinobiChart.setLicenseKey("YOUR_SHINOBI_LICENSE_KEY");

        ChartStyle chartStyle = new ChartStyle();
        chartStyle.setPlotAreaBackgroundColor(whiteColor);
        chartStyle.setCanvasBackgroundColor(whiteColor);
        shinobiChart.setStyle(chartStyle);

        // Style the pie series
        pieSeriesStyle.setRadialEffect(PieDonutSeries.RadialEffect.FLAT);
        pieSeriesStyle.setCrustColors(new int[]{lightGreyColor, lightGreyColor});
        pieSeriesStyle.setCrustThickness(1f);
        pieSeriesStyle.setCrustShown(true);
        pieSeriesStyle.setLabelTextColor(darkGreyColor);
        pieSeriesStyle.setLabelTextSize(16f);

        // This grey-then-green pair is only a starting value; updateChartData replaces the flavor
        // colors in every case it draws.
        pieSeriesStyle.setFlavorColors(new int[]{pieGreyColor, pieGreenColor});

        // Set label style
        pieSeriesStyle.setLabelTextColor(darkGreyColor);
        pieSeriesStyle.setLabelTextSize(16f);
        pieSeries.setStyle(pieSeriesStyle);

        pieSeries.setDataAdapter(dataAdapter);


        // Remove any series already on the chart before adding ours
        try {
            // Only the first existing series is taken off; if the chart has none, the lookup
            // throws, and the empty catch lets configuration go on to add the new series.
            shinobiChart.removeSeries(shinobiChart.getSeries().get(0));
        } catch (Exception e) {
        }

        shinobiChart.addSeries(pieSeries);

        // Fills the adapter right away so the chart shows the stored values without waiting for an
        // event.
        updateChartData();

    }

    public void updateChartData() {

        // The previous slices are cleared first, and new ones are drawn only when both stored
        // values are positive, so the chart never shows a negative pie.
        dataAdapter.clear();
        if (AppPreferences.getValueOf().doubleValue() > 0 && AppPreferences.getValueIs().doubleValue() > 0) {

            double valueIs = AppPreferences.getValueIs().doubleValue();
            // Despite its name, valueOf here is the remainder of the whole after the part, in
            // DECIMAL64 precision: with a stored of of 200 and is of 50 it becomes 150, so the
            // slices 150 and 50 together make up the whole 200.
            double valueOf = AppPreferences.getValueOf().subtract(AppPreferences.getValueIs(), MathContext.DECIMAL64).doubleValue();

            // The stored percentage is a fraction, so multiplying by 100 turns 0.25 into 25, and
            // missingPercentage is the rest, 100 - 25 = 75.
            double valuePercentage = AppPreferences.getValuePercentage().multiply(new BigDecimal("100"), MathContext.DECIMAL64).doubleValue();
            double missingPercentage = new BigDecimal("100").subtract(AppPreferences.getValuePercentage().multiply(new BigDecimal("100"), MathContext.DECIMAL64)).doubleValue();

            // From 100 % on, the full-circle branch below is taken.
            if (valuePercentage < 100) {
                // At most one of these three blocks fills the adapter, chosen by which value is
                // the unknown. With a stored percentage of 0.25, this one adds a grey "75 %" slice
                // and then a green "25 %" slice. If the unknown matches none of the three strings,
                // or a value is negative, the adapter stays empty.
                if (AppPreferences.getValueUnknown().equals("percentage") && missingPercentage >= 0 && valuePercentage >= 0) {
                    dataAdapter.add(new DataPoint(DecimalUtils.formatDouble(missingPercentage) + " %", missingPercentage));
                    dataAdapter.add(new DataPoint(DecimalUtils.formatDouble(valuePercentage) + " %", valuePercentage));
                    pieSeriesStyle.setFlavorColors(new int[]{pieGreyColor, pieGreenColor});
                }

                // When the whole is the unknown, both slices are green, so the part is not set
                // apart from the remainder.
                if (AppPreferences.getValueUnknown().equals("of") && valueOf >= 0 && valueIs >= 0) {
                    dataAdapter.add(new DataPoint(DecimalUtils.formatDouble(valueOf), valueOf));
                    dataAdapter.add(new DataPoint(DecimalUtils.formatDouble(valueIs), valueIs));
                    pieSeriesStyle.setFlavorColors(new int[]{pieGreenColor, pieGreenColor});
                }

                // Same slices as the case above, but with a grey remainder and a green part, so
                // the part stands out.
                if (AppPreferences.getValueUnknown().equals("is") && valueOf >= 0 && valueIs >= 0) {
                    dataAdapter.add(new DataPoint(DecimalUtils.formatDouble(valueOf), valueOf));
                    dataAdapter.add(new DataPoint(DecimalUtils.formatDouble(valueIs), valueIs));
                    pieSeriesStyle.setFlavorColors(new int[]{pieGreyColor, pieGreenColor});
                }
            } else {
                // A zero-sized, unlabeled slice goes first, so the only visible slice is the full
                // circle added next. With is 120 and of 100, the percentage is 120 and lands in
                // this branch.
                dataAdapter.add(new DataPoint("", 0d));

                // When is is the unknown, the full slice is labelled with that value; in every
                // other case it is labelled with the percentage, e.g. "120 %".
                if (AppPreferences.getValueUnknown().equals("is")) {
                    dataAdapter.add(new DataPoint(DecimalUtils.formatDouble(valueIs), valueIs));
                } else {
                    dataAdapter.add(new DataPoint(DecimalUtils.formatDouble(valuePercentage) + " %", valuePercentage));
                }

                pieSeriesStyle.setFlavorColors(new int[]{pieGreenColor, pieGreenColor});
            }

            // The style is set on the series again so the flavor colors chosen above apply to the
            // new slices.
            pieSeries.setStyle(pieSeriesStyle);

        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registering in onAttach and leaving in onDetach ties the subscription to attachment, so
        // events can refresh the adapter even while no view is shown.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    /**
     * EventBus finds and calls this method on the main thread by its name and event type, so
     * renaming it stops chart updates.
     */
    public void onEventMainThread(UpdateValueChartEvent event) {
        updateChartData();
    }

}
