/*
 * Keeps one tracker for each tracker name while the application lives: getTracker builds it on the
 * first request, stores it, and returns that same instance on every later call. Because the method
 * is synchronized, two concurrent first calls cannot each build one.
 */
package com.dranodor.percentagecalculator;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * The application: hands the screens one analytics tracker for each tracker name.
 */
public class GlobalState extends Application {

    public enum TrackerName {
        APP_TRACKER
    }

    private final HashMap<TrackerName, Tracker> trackers = new HashMap<TrackerName, Tracker>();

    public synchronized Tracker getTracker(TrackerName trackerName) {
        if (!trackers.containsKey(trackerName)) {
            trackers.put(trackerName, new Tracker());
        }
        return trackers.get(trackerName);
    }
}
