package androidx.appcompat.widget;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import app.google.api.ResultTracker;

/**
 * Removes a task source from its tracker once the task completes.
 */
public final class w_2<T> implements OnCompleteListener<T> {
    public final ResultTracker tracker;
    public final TaskCompletionSource<T> source;

    public w_2(ResultTracker tracker, TaskCompletionSource<T> source) {
        this.tracker = tracker;
        this.source = source;
    }

    @Override
    public void onComplete(Task<T> task) {
        tracker.taskSources.remove(source);
    }
}
