/*
 * Task listener that removes its task source from the tracker's taskSources map once the task
 * completes, whether it succeeded, failed or was cancelled.
 */
package app.google.api;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Removes a task source from its tracker once the task completes.
 */
public final class TaskSourceRemover<T> implements OnCompleteListener<T> {
    public final ResultTracker tracker;
    public final TaskCompletionSource<T> source;

    public TaskSourceRemover(ResultTracker tracker, TaskCompletionSource<T> source) {
        this.tracker = tracker;
        this.source = source;
    }

    @Override
    public void onComplete(Task<T> task) {
        // A second removal of the same source leaves the map unchanged.
        tracker.taskSources.remove(source);
    }
}
