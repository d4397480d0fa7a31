package app.google.api;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.ClientConnection;

/**
 * One call queued for a connected client: run it, report a failure or exception, track its result.
 */
public abstract class ApiCall {
    public final int type;

    public ApiCall(int type) {
        this.type = type;
    }

    public abstract void onFailure(Status status);

    public abstract void onException(Exception exception);

    public abstract void trackResult(ResultTracker tracker, boolean requiresSignIn);

    /**
     * Declared to throw DeadObjectException, which the binder raises when the connected process
     * has died.
     */
    public abstract void run(ClientConnection<?> connection) throws DeadObjectException;

    /** Status code 8 with the exception text, as MethodCallRunner builds it for remote errors. */
    public static Status statusFromRemoteException(RemoteException e) {
        // Code 8 is passed as is. The message is null when the exception carries none.
        return new Status(8, e.getLocalizedMessage());
    }
}
