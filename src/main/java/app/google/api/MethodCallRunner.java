/*
 * Adapts an ApiMethodImpl pending result to the ApiCall contract. run executes it against the
 * connection's client, the failure hooks turn statuses and exceptions into a failed result, and
 * trackResult records the result in a ResultTracker under its sign-in flag and attaches a
 * listener.
 */
package app.google.api;

import android.os.DeadObjectException;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.ApiMethodImpl;
import com.google.android.gms.common.api.internal.ClientConnection;
import com.google.android.gms.common.internal.Preconditions;

/**
 * Runs a pending-result call; every error is reported to methods.setFailedResult and is never rethrown, except a
 * dead remote.
 */
public final class MethodCallRunner<A extends ApiMethodImpl<? extends Result, Api.AnyClient>> extends ApiCall {
    public final A methods;

    public MethodCallRunner(int type, A methods) {
        super(type);
        // The null check is made here, so every later hook can use methods without checking again.
        Preconditions.checkNotNull(methods, "Null methods are not runnable.");
        this.methods = methods;
    }

    @Override
    public final void onFailure(Status status) {
        // setFailedResult may refuse with IllegalStateException, for example when a result is already set; that
        // is only logged.
        try {
            this.methods.setFailedResult(status);
        } catch (IllegalStateException e) {
            Log.w("ApiCallRunner", "Exception reporting failure", e);
        }

    }

    @Override
    public final void onException(Exception exception) {
        String simpleName = exception.getClass().getSimpleName();
        String localizedMessage = exception.getLocalizedMessage();
        int nameLength = simpleName.length();
        // The capacity is the name length, plus 2 for the ": " separator, plus the message length.
        // String.valueOf turns a null message into "null", which append also writes, so a
        // NullPointerException with no message yields "NullPointerException: null".
        StringBuilder builder = new StringBuilder(nameLength + 2 + String.valueOf(localizedMessage).length());
        builder.append(simpleName);
        builder.append(": ");
        builder.append(localizedMessage);
        // Status code 10 is used for every exception, with the class name and message as its text.
        Status status = new Status(10, builder.toString());

        try {
            this.methods.setFailedResult(status);
        } catch (IllegalStateException e) {
            Log.w("ApiCallRunner", "Exception reporting failure", e);
        }
    }

    @Override
    public final void trackResult(ResultTracker tracker, boolean requiresSignIn) {
        A pendingResult = this.methods;
        // The pending result is registered with its sign-in flag before the listener is attached,
        // and the PendingResultListener is given both the tracker and the result.
        tracker.pendingResults.put(pendingResult, requiresSignIn);
        pendingResult.addStatusListener(new PendingResultListener(tracker, pendingResult));
    }

    @Override
    public final void run(ClientConnection<?> connection) throws DeadObjectException {
        try {
            A pending = this.methods;

            try {
                pending.doExecute(connection.apiClient);
            } catch (DeadObjectException e) {
                // Both kinds of remote failure are reported with status code 8 and the exception
                // message. Only the dead-object case then propagates to the caller.
                pending.setFailedResult(new Status(8, e.getLocalizedMessage(), null));
                throw e;
            } catch (RemoteException e) {
                pending.setFailedResult(new Status(8, e.getLocalizedMessage(), null));
            }
        } catch (RuntimeException e) {
            // Any runtime failure, from doExecute or from setFailedResult, ends up here and is
            // reported through onException.
            this.onException(e);
        }

    }
}
