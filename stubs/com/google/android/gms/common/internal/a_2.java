// Stands in for Play services' BaseGmsClient (scrambled internal.a_2): a client holding its connected service interface.
package com.google.android.gms.common.internal;

import android.content.Context;
import android.os.DeadObjectException;
import android.os.IInterface;

public abstract class a_2 implements com.google.android.gms.common.api.Api.Client {
    public final Context c;
    public IInterface service;

    public a_2(Context c, IInterface service) {
        this.c = c;
        this.service = service;
    }

    /** The service; a disconnected client has none, as if its remote died. */
    public final IInterface u() throws DeadObjectException {
        if (service == null) {
            throw new DeadObjectException();
        }
        return service;
    }

    /** Disconnects. */
    public final void p() {
        service = null;
    }
}
