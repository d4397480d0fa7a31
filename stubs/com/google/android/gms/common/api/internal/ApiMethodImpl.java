// Stands in for Play services' BaseImplementation.ApiMethodImpl: an API method's pending result, run against a client.
package com.google.android.gms.common.api.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike Play services, which rejects a success status in setFailedResult, this stub accepts any
 * and lacks await, cancel and result callbacks.
 */
public abstract class ApiMethodImpl<R extends Result, A extends Api.AnyClient> {
    public interface StatusListener {
        void onComplete(Status status);
    }

    private final List<StatusListener> listeners = new ArrayList<>();
    public R result;

    /** Runs the call; it ends with setResult. */
    public abstract void doExecute(A client) throws RemoteException;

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

    public final void setFailedResult(Status status) {
        setResult(createFailedResult(status));
    }

    public final synchronized void addStatusListener(StatusListener listener) {
        if (result != null) {
            listener.onComplete(result.getStatus());
        } else {
            listeners.add(listener);
        }
    }
}
