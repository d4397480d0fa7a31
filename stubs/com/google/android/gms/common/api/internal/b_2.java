// Stands in for Play services' API method pending result (scrambled internal.b_2): runs against a client and holds the result.
package com.google.android.gms.common.api.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.Api;

import java.util.ArrayList;
import java.util.List;

import results.ApiResult;

public abstract class b_2<R extends ApiResult, A extends Api.AnyClient> {
    public interface StatusListener {
        void onComplete(Status status);
    }

    private final List<StatusListener> listeners = new ArrayList<>();
    public R result;

    /** Runs the call; it ends with setResult. */
    public abstract void i(A client) throws RemoteException;

    public abstract R createFailedResult(Status status);

    public final synchronized void setResult(R r) {
        if (result != null) {
            throw new IllegalStateException("Result already set");
        }
        result = r;
        for (StatusListener listener : listeners) {
            listener.onComplete(r.getStatus());
        }
        listeners.clear();
    }

    public final void j(Status status) {
        setResult(createFailedResult(status));
    }

    public final synchronized void a(StatusListener listener) {
        if (result != null) {
            listener.onComplete(result.getStatus());
        } else {
            listeners.add(listener);
        }
    }
}
