/*
 * The constructor accepts a controller but stores nothing.
 */
package app.analytics;

import core.CrashlyticsController;

public class SessionControllerHolder {
    public SessionControllerHolder(CrashlyticsController controller) {
    }
}
