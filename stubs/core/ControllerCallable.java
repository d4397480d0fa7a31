// Stand-in for the Crashlytics controller's report work with given settings (the engine is not rebuilt).
package core;

import settings.CrashlyticsSettings;

import java.util.concurrent.Callable;

public class ControllerCallable implements Callable<Void> {
    public final CrashlyticsController controller;
    public final CrashlyticsSettings settings;

    public ControllerCallable(CrashlyticsController controller, CrashlyticsSettings settings) {
        this.controller = controller;
        this.settings = settings;
    }

    @Override
    public Void call() {
        return null;
    }
}
