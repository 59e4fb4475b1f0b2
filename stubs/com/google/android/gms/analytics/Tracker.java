// Stand-in for the Google Analytics Tracker (play-services-analytics), which no registry serves.
// It sends nothing: fields are kept in the map ˋ and send() drops the hit.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    // Hit fields, e.g. "&cd" for the screen name; the callers put into it directly.
    public final Map<String, String> ˋ = new HashMap<>();

    public Tracker() {
    }

    public void set(String key, String value) {
        ˋ.put(key, value);
    }

    public void send(Map<String, String> hit) {
        // Nothing is sent.
    }
}
