/*
 * Callable that acts only when force is set: it wraps the controller and settings in a
 * ControllerCallable and hands it to the controller's executor through a CallableRunner. call
 * returns null right away in both cases.
 */
package app.analytics;

import core.CallableRunner;
import core.ControllerCallable;
import core.CrashlyticsController;
import settings.CrashlyticsSettings;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.Callable;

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
            // The TaskCompletionSource is created inline and not kept, so call neither waits for
            // nor returns the callable's outcome.
            ControllerCallable callable = new ControllerCallable(controller, settingsProvider);
            // Run the callable on the controller's executor, reporting into the completion source.
            controller.executor.execute(new CallableRunner(callable, new TaskCompletionSource<>()));
        }
        return null;
    }
}
