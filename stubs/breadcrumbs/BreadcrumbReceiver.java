// Stand-in for Crashlytics' breadcrumb event receiver: turns analytics events into breadcrumbs.
package breadcrumbs;

import android.os.Bundle;

import events.EventLogger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BreadcrumbReceiver implements BreadcrumbSource, EventLogger {
    private final List<BreadcrumbListener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void register(BreadcrumbListener listener) {
        listeners.add(listener);
    }

    @Override
    public void logEvent(String name, Bundle params) {
        // Builds plain "name key=value" text; the Crashlytics receiver serializes the event as
        // JSON instead.
        StringBuilder breadcrumb = new StringBuilder(name);
        for (String key : params.keySet()) {
            breadcrumb.append(' ').append(key).append('=').append(params.get(key));
        }
        for (BreadcrumbListener listener : listeners) {
            listener.handleBreadcrumb(breadcrumb.toString());
        }
    }
}
