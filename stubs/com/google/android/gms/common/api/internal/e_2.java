// Stands in for Play services' per-client call runner (scrambled internal.e_2): the connected client and its listener registrations.
package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.api.Api;

import java.util.HashMap;
import java.util.Map;

public class e_2<O> {
    public final Api.Client b;
    public final Map<Object, Object> f = new HashMap<>();

    public e_2(Api.Client b) {
        this.b = b;
    }
}
