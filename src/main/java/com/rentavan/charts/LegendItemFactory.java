/*
 * Builds a chart's legend items. The chart must be a ChartView2. A pie/donut chart gets one item
 * per slice of its first series, and only if that series is shown in the legend and is a
 * PieDonutSeries. Any other chart gets one item for each series shown in the legend. Each item
 * pairs a padded, horizontally centred TextView with a LegendSymbol wrapping a drawable from the
 * series, and the lists come back unmodifiable.
 */
package com.rentavan.charts;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class LegendItemFactory {

    private final ChartView2 chart;
    /** The current display density. To turn dp into px. */
    private final float density;

    /**
     * The type check comes first, so a chart of any other type fails with IllegalStateException.
     * The density is read once, at construction.
     */
    LegendItemFactory(ShinobiChart chart) {
        if (!(chart instanceof ChartView2)) {
            throw new IllegalStateException("Unable to retrieve LegendItems from Chart");
        }
        this.chart = (ChartView2) chart;
        this.density = this.chart.getResources().getDisplayMetrics().density;
    }

    List<LegendItem> getLegendItems(LegendStyle style) {
        if (chart.isPieDonutChart()) {
            return getPieLegendItems(style);
        } else {
            return getSeriesLegendItems(style);
        }
    }

    private List<LegendItem> getPieLegendItems(LegendStyle style) {
        List<LegendItem> items = new ArrayList<>();
        if (chart.getSeries().size() > 0) {
            Series<?> series = chart.getSeries().get(0);
            if (series.isShownInLegend() && series instanceof PieDonutSeries) {
                PieDonutSeries pie = (PieDonutSeries) series;
                // Each pie item carries its slice index, while series items pass -1.
                int sliceCount = pie.sliceData.slices.length;
                for (int sliceNo = 0; sliceNo < sliceCount; sliceNo++) {
                    TextView label = createLabel(pie.getSliceLabel(sliceNo), formatSliceTitle(sliceNo));

                    Drawable background = pie.createSliceLegendDrawable(sliceNo, density);
                    LegendSymbol symbol = new LegendSymbol(chart.getContext(), background);

                    items.add(new LegendItem(label, symbol, pie, sliceNo));
                }
            }
        }
        return Collections.unmodifiableList(items);
    }

    private List<LegendItem> getSeriesLegendItems(LegendStyle style) {
        List<LegendItem> items = new ArrayList<>();
        List<Series<?>> allSeries = chart.getSeries();
        for (int i = 0; i < allSeries.size(); i++) {
            Series<?> series = allSeries.get(i);
            if (series.isShownInLegend()) {
                // i counts every series, hidden ones included, so fallback titles can skip
                // numbers. For example, if the second of three series is hidden, the labels read
                // "Series 1" and "Series 3".
                TextView label = createLabel(series.getTitle(), formatSeriesTitle(i));

                Drawable background = series.createLegendDrawable(density);
                LegendSymbol symbol = new LegendSymbol(chart.getContext(), background);

                items.add(new LegendItem(label, symbol, series, -1));
            }
        }
        return Collections.unmodifiableList(items);
    }

    @SuppressLint("DefaultLocale")
    private String formatSeriesTitle(int i) {
        return String.format("%s %d", "Series", i + 1);
    }

    @SuppressLint("DefaultLocale")
    private String formatSliceTitle(int i) {
        return String.format("%s %d", "Slice", i + 1);
    }

    private TextView createLabel(String preferredTitle, String fallbackTitle) {
        TextView label = new TextView(chart.getContext());

        String title = this.chooseTitle(preferredTitle, fallbackTitle);
        label.setText(title);

        // 5 dp of padding on every side: roundScaled gives density × 5 + 0.5, truncated, so a
        // density of 1.5 gives 7.5 + 0.5 = 8 px.
        int padding = ViewLayoutUtils.roundScaled(this.density, 5);
        label.setPadding(padding, padding, padding, padding);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        label.setLayoutParams(lp);

        return label;
    }

    private String chooseTitle(String preferredTitle, String fallbackTitle) {
        // The numbered fallback is used whenever Axis.isNullOrEmpty reports the preferred title as
        // null or empty.
        boolean isEmpty = Axis.isNullOrEmpty(preferredTitle);
        return isEmpty ? fallbackTitle : preferredTitle;
    }
}
