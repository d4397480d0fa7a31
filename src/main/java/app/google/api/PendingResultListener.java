package app.google.api;

import com.google.android.gms.common.api.Status;

/**
 * Removes a pending result from its tracker once the result is set.
 */
public final class PendingResultListener implements com.google.android.gms.common.api.internal.ApiMethodImpl.StatusListener {
    public final ResultTracker tracker;
    public final com.google.android.gms.common.api.internal.ApiMethodImpl<?, ?> pendingResult;

    public PendingResultListener(ResultTracker tracker, com.google.android.gms.common.api.internal.ApiMethodImpl<?, ?> pendingResult) {
        this.tracker = tracker;
        this.pendingResult = pendingResult;
    }

    @Override
    public void onComplete(Status status) {
        tracker.pendingResults.remove(pendingResult);
    }
}
