/*
 * Contract for updating a series with caller-supplied hooks: updateSeries takes the series along
 * with one callback for before the update and one for after.
 */
package com.rentavan.charts;

interface InternalDataSeriesUpdater {
    void updateSeries(Series<?> series, PreUpdateCallback preUpdateCallback, PostUpdateCallback postUpdateCallback);

    interface PreUpdateCallback {
        void preAction(Series<?> series);

        /**
         * Shared no-op hook to pass when nothing needs to run; the post-update interface has a
         * matching constant.
         */
        PreUpdateCallback NO_ACTION = new PreUpdateCallback() {
            @Override
            public void preAction(Series<?> series) {
                // Do nothing.
            }
        };
    }

    interface PostUpdateCallback {
        void postAction(Series<?> series);

        PostUpdateCallback NO_ACTION = new PostUpdateCallback() {
            @Override
            public void postAction(Series<?> series) {
                // Do nothing.
            }
        };
    }

}
