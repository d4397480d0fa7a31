// Stand-in for the Crashlytics core controller: holds the executor its work runs on.
package core;

import java.util.concurrent.Executor;

public class CrashlyticsController {
    public final Executor executor;

    public CrashlyticsController(Executor executor) {
        this.executor = executor;
    }
}
