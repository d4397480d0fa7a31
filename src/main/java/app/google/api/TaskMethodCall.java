/*
 * Runs a ClientOperation against the connection's client with a TaskCompletionSource, which the
 * operation completes. Feature requirements come straight from the operation, and failures are
 * mapped onto the task. trackResult registers the task in a ResultTracker and removes it once the
 * task completes.
 */
package app.google.api;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.ClientConnection;

import common.ExceptionUtils;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class TaskMethodCall<ResultT> extends FeatureAwareCall {
    public final StatusExceptionMapper exceptionMapper;
    public final ClientOperation<Api.AnyClient, ResultT> operation;
    public final TaskCompletionSource<ResultT> taskSource;

    public TaskMethodCall(int type, ClientOperation<Api.AnyClient, ResultT> operation,
        TaskCompletionSource<ResultT> taskSource, StatusExceptionMapper exceptionMapper) {
        super(type);
        this.taskSource = taskSource;
        this.operation = operation;
        this.exceptionMapper = exceptionMapper;
        // Type 2, best-effort write, may not use auto-resolve, so the invalid mix fails at
        // construction.
        if (type == 2 && operation.autoResolve) {
            throw new IllegalArgumentException("Best-effort write calls cannot pass methods that should auto-resolve missing features.");
        }
    }

    @Override
    public final void onFailure(Status status) {
        this.taskSource.setException(ExceptionUtils.fromStatus(status));
    }

    @Override
    public final void onException(Exception exception) {
        this.taskSource.setException(exception);
    }

    @Override
    public final void trackResult(ResultTracker tracker, boolean requiresSignIn) {
        TaskCompletionSource<ResultT> source = this.taskSource;
        // The task source is keyed with its sign-in flag. The TaskSourceRemover gets the tracker
        // and the source once the task completes, whether it succeeded, failed or was cancelled.
        tracker.taskSources.put(source, requiresSignIn);
        source.getTask().addOnCompleteListener(new TaskSourceRemover<>(tracker, source));
    }

    @Override
    public final void run(ClientConnection<?> connection) {
        try {
            try {
                // lets the compiler accept the checked catches below
                if (false) {
                    throw (DeadObjectException) null;
                }
                this.operation.execute(connection.apiClient, this.taskSource);
            } catch (DeadObjectException e) {
                // A dead remote is rethrown without touching the task, so this call leaves the
                // task uncompleted.
                throw e;
            } catch (RemoteException e) {
                // Other remote errors complete the task with the status built from the exception
                // and are not rethrown.
                this.onFailure(ApiCall.statusFromRemoteException(e));
            } catch (RuntimeException e) {
                this.taskSource.setException(e);
            }
        } catch (Throwable thrown) {
            // run declares no checked exceptions, so the rethrown DeadObjectException passes
            // through this helper unwrapped.
            throw rethrowUnchecked(thrown);
        }

    }

    @Override
    public final Feature[] getRequiredFeatures(ClientConnection<?> connection) {
        return this.operation.features;
    }

    @Override
    public final boolean isFeatureRequired(ClientConnection<?> connection) {
        // When this is true, the constructor has already rejected type 2 for this operation.
        return this.operation.autoResolve;
    }

    // passes checked exceptions through a method that does not declare them
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
