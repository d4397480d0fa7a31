// Stands in for Play services' Api class and its nested client, options and builder types.
package com.google.android.gms.common.api;

public final class Api<O extends Api.ApiOptions> {
    public final String name;

    public Api(String name) {
        this.name = name;
    }

    /** Any client of an API. */
    public interface AnyClient {
    }

    /** A client that connects to its service. */
    public interface Client extends AnyClient {
    }

    /** An API's options. */
    public interface ApiOptions {
    }

    /** Builds an API's client from its options. */
    public static class AbstractClientBuilder<T, O> {
    }
}
