// Stand-in for the obfuscated Google Play services class jx, which no registry serves.
// ˊ(reference, message) is a plain null check: it throws NullPointerException with the message
// when the reference is null, and otherwise returns the reference.
package com.google.android.gms.internal;

public class jx {

    private jx() {
    }

    public static Object ˊ(Object reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }
}
