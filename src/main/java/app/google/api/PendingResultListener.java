/*
 * Status listener that removes its pending result from the tracker's pendingResults map when that
 * result completes, so the map keeps only results still running.
 */
package app.google.api;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.ApiMethodImpl;

/**
 * Removes a pending result from its tracker once the result is set.
 */
public final class PendingResultListener implements ApiMethodImpl.StatusListener {
    public final ResultTracker tracker;
    public final ApiMethodImpl<?, ?> pendingResult;

    public PendingResultListener(ResultTracker tracker, ApiMethodImpl<?, ?> pendingResult) {
        this.tracker = tracker;
        this.pendingResult = pendingResult;
    }

    @Override
    public void onComplete(Status status) {
        // Removing a key that is already absent leaves the map unchanged.
        tracker.pendingResults.remove(pendingResult);
    }
}
