// Stand-in for the obfuscated Google Analytics class y (play-services-analytics), which no registry serves.
// ˊ() returns a single instance whose ˊ(y.a) does nothing (no usage is recorded).
package com.google.android.gms.analytics;

public class y {

    private static final y INSTANCE = new y();

    private y() {
    }

    public static y ˊ() {
        return INSTANCE;
    }

    public void ˊ(a field) {
        // Nothing is recorded.
    }

    public enum a {
        SET
    }
}
