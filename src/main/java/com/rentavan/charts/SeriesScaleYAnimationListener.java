/*
 * Copies each animated value of an Animation<Float> into the series' scale Y; a null series is
 * rejected at construction, before any update.
 */
package com.rentavan.charts;

public class SeriesScaleYAnimationListener implements Animation.Listener<Float> {

    private final Series<?> series;

    public SeriesScaleYAnimationListener(Series<?> series) {
        if (series == null) {
            throw new IllegalArgumentException("Series must not be null");
        }
        this.series = series;
    }

    @Override
    public void onProgressChanged(Animation<Float> animation) {
        series.setScaleY(animation.getAnimatedValue());
    }
}
