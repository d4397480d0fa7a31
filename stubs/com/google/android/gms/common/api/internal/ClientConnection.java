// Stands in for Play services' per-client connection that runs API calls: the connected client and its listener registrations.
package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.api.Api;

import java.util.HashMap;
import java.util.Map;

import app.google.api.ListenerKey;
import app.google.api.ListenerRegistration;

public class ClientConnection<O> {
    public final Api.Client apiClient;
    public final Map<ListenerKey<?>, ListenerRegistration> listenerRegistrations = new HashMap<>();

    public ClientConnection(Api.Client apiClient) {
        this.apiClient = apiClient;
    }
}
