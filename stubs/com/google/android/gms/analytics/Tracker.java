// Stand-in for the Google Analytics Tracker (play-services-analytics), which no registry serves.
// It sends nothing: set() keeps the hit fields and send() drops the hit.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    // Hit fields, e.g. "&cd" for the screen name.
    private final Map<String, String> fields = new HashMap<>();

    public Tracker() {
    }

    public void set(String key, String value) {
        fields.put(key, value);
    }

    public void send(Map<String, String> hit) {
        // Nothing is sent.
    }
}
