// Stands in for Play services' precondition checks (scrambled internal.d_2); hands on to basement's Preconditions.
package com.google.android.gms.common.internal;

public final class d_2 {
    public static <T> T i(T reference, Object message) {
        return Preconditions.checkNotNull(reference, message);
    }
}
