/*
 * Copies each animated value of an Animation<Float> into the series' alpha; a null series is
 * rejected at construction, before any update.
 */
package com.rentavan.charts;

public class SeriesAlphaAnimationListener implements Animation.Listener<Float> {

    private final Series<?> series;

    public SeriesAlphaAnimationListener(Series<?> series) {
        if (series == null) {
            throw new IllegalArgumentException("Series must not be null");
        }
        this.series = series;
    }

    @Override
    public void onProgressChanged(Animation<Float> animation) {
        series.setAlpha(animation.getAnimatedValue());
    }
}
