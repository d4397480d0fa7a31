// Stands in for Play services' Api class (scrambled a_2) and its nested client, options and builder types.
package com.google.android.gms.common.api;

public final class a_2<O extends a_2.d_2> {
    public final String name;

    public a_2(String name) {
        this.name = name;
    }

    /** Any client of an API. */
    public interface b_2 {
    }

    /** A client that connects to its service. */
    public interface f_2 extends b_2 {
    }

    /** An API's options. */
    public interface d_2 {
    }

    /** Builds an API's client from its options. */
    public static class a_3<T, O> {
    }
}
