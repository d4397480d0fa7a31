package app.analytics;

import core.CallableRunner;
import core.ControllerCallable;
import core.CrashlyticsController;
import core.TaskUtils;
import settings.CrashlyticsSettings;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public class ExecutorSubmitTask implements Callable {
    public final boolean force;
    public final CrashlyticsController controller;
    public final CrashlyticsSettings settingsProvider;

    public ExecutorSubmitTask(
            boolean force, CrashlyticsController controller, CrashlyticsSettings settingsProvider) {
        this.force = force;
        this.controller = controller;
        this.settingsProvider = settingsProvider;
    }

    @Override
    public Object call() {
        if (force) {
            CrashlyticsController controller = this.controller;
            CrashlyticsSettings settings = settingsProvider;
            Executor executor = controller.executor;
            ControllerCallable callable = new ControllerCallable(controller, settings);
            ExecutorService executorService = TaskUtils.executorService;
            TaskCompletionSource taskCompletionSource = new TaskCompletionSource<>();
            // Run the callable on the controller's executor, reporting into the completion source.
            executor.execute(new CallableRunner(callable, taskCompletionSource));
        }
        return null;
    }
}
