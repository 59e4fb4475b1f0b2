// Stand-in for the Google Analytics HitBuilders (play-services-analytics), which no registry serves.
// Builders return a plain map of hit fields; nothing is sent anywhere.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    private HitBuilders() {
    }

    public static class AppViewBuilder {

        public AppViewBuilder() {
        }

        public Map<String, String> build() {
            return new HashMap<>();
        }
    }
}
