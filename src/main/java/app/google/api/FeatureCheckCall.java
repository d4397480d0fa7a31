/*
 * Task call of type 4 that looks up the listener registration for its key on the client connection
 * and, when none is registered, completes its task with false. All three overrides consult
 * connection.listenerRegistrations, and doExecute also removes the entry. No result is tracked for
 * sign-in.
 */
package app.google.api;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.ClientConnection;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class FeatureCheckCall extends TaskApiCall<Boolean> {

    public final ListenerKey<?> listenerKey;

    @Override
    public final void trackResult(ResultTracker tracker, boolean requiresSignIn) {
    }

    @Override
    public final Feature[] getRequiredFeatures(ClientConnection<?> connection) {
        // an existing registration ends in a NullPointerException
        if (connection.listenerRegistrations.get(this.listenerKey) != null) {
            throw null;
        }
        return null;
    }

    @Override
    public final boolean isFeatureRequired(ClientConnection<?> connection) {
        if (connection.listenerRegistrations.get(this.listenerKey) != null) {
            throw null;
        }
        return false;
    }

    @Override
    public final void doExecute(ClientConnection<?> connection) {
        if (connection.listenerRegistrations.remove(this.listenerKey) != null) {
            throw null;
        }
        // This is reached only when nothing was removed. A thrown null instead becomes a
        // NullPointerException, which TaskApiCall.run sets on the task as its exception.
        this.taskCompletionSource.setResult(Boolean.FALSE);
    }

    public FeatureCheckCall(ListenerKey<?> listenerKey, TaskCompletionSource<Boolean> taskSource) {
        super(4, taskSource);
        this.listenerKey = listenerKey;
    }
}
