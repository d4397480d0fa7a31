// Stands in for Play services' GmsClient: a client holding its connected service interface.
package com.google.android.gms.common.internal;

import android.content.Context;
import android.os.DeadObjectException;
import android.os.IInterface;

import com.google.android.gms.common.api.Api;

public abstract class GmsClient implements Api.Client {
    public final Context context;
    public IInterface service;

    public GmsClient(Context context, IInterface service) {
        this.context = context;
        this.service = service;
    }

    /** The service; a disconnected client has none, as if its remote died. */
    public final IInterface getService() throws DeadObjectException {
        if (service == null) {
            throw new DeadObjectException();
        }
        return service;
    }

    /** Disconnects. */
    public final void disconnect() {
        service = null;
    }
}
