// Stand-in for Crashlytics' task utility runnable: runs a callable into a task completion source.
package core;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.Callable;

public class CallableRunner<T> implements Runnable {
    public final Callable<T> callable;
    public final TaskCompletionSource<T> source;

    public CallableRunner(Callable<T> callable, TaskCompletionSource<T> source) {
        this.callable = callable;
        this.source = source;
    }

    @Override
    public void run() {
        try {
            source.setResult(callable.call());
        } catch (Exception e) {
            source.setException(e);
        }
    }
}
