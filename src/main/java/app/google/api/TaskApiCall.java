/*
 * Base for calls whose outcome is a TaskCompletionSource; subclasses supply doExecute, and run
 * maps its failures onto the task. A dead remote fails the task with a status built from the
 * exception and is then rethrown to the caller. Other remote errors only fail the task, and
 * runtime exceptions are set on the task unchanged.
 */
package app.google.api;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.ClientConnection;

import com.google.android.gms.tasks.TaskCompletionSource;

public abstract class TaskApiCall<T> extends FeatureAwareCall {

    public final TaskCompletionSource<T> taskCompletionSource;

    public TaskApiCall(int type, TaskCompletionSource<T> taskCompletionSource) {
        super(type);
        this.taskCompletionSource = taskCompletionSource;
    }

    @Override
    public final void onFailure(Status status) {
        // The status is wrapped in an ApiException, so task listeners receive an exception that
        // carries it.
        this.taskCompletionSource.setException(new ApiException(status));
    }

    @Override
    public final void onException(Exception exception) {
        this.taskCompletionSource.setException(exception);
    }

    @Override
    public final void run(ClientConnection<?> connection) throws DeadObjectException {
        try {
            // lets the compiler accept the checked catches below
            if (false) {
                throw (DeadObjectException) null;
            }
            this.doExecute(connection);
        } catch (DeadObjectException e) {
            this.onFailure(ApiCall.statusFromRemoteException(e));
            throw e;
        } catch (RemoteException e) {
            this.onFailure(ApiCall.statusFromRemoteException(e));
        } catch (RuntimeException e) {
            // Unlike onFailure, this path does no status conversion.
            this.taskCompletionSource.setException(e);
        }

    }

    public abstract void doExecute(ClientConnection<?> connection);
}
