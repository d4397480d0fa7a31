package app.google.api;

import com.google.android.gms.common.api.internal.ApiMethodImpl;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The pending results and tasks of running calls; each leaves when it completes.
 */
public final class ResultTracker {
    /**
     * Concurrent maps, so completion callbacks on other threads can remove entries. Only the keys
     * matter, and they must not be null.
     */
    public final Map<ApiMethodImpl<?, ?>, Boolean> pendingResults = new ConcurrentHashMap<>();
    public final Map<TaskCompletionSource<?>, Boolean> taskSources = new ConcurrentHashMap<>();
}
