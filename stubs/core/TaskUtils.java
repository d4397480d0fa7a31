// Stand-in for Crashlytics' task utilities: the shared executor service.
package core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskUtils {
    public static final ExecutorService executorService = Executors.newCachedThreadPool();

    private TaskUtils() {
    }
}
