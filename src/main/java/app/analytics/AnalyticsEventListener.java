/*
 * Routes each analytics message to one of two event loggers by the "_o" origin in its params:
 * "clx" picks crashlyticsReceiver, and any other value picks externalReceiver. The raw message is
 * first logged at verbose level.
 */
package app.analytics;

import android.os.Bundle;
import android.util.Log;

import connector.AnalyticsConnector;
import events.EventLogger;

import java.util.Locale;

/**
 * Forwards analytics events to a receiver chosen by the event's "_o" origin.
 */
public class AnalyticsEventListener implements AnalyticsConnector.AnalyticsMessageListener {

    public EventLogger crashlyticsReceiver;
    public EventLogger externalReceiver;

    @Override
    public void onMessageReceived(int id, Bundle bundle) {
        String message = String.format(
                Locale.US, "Analytics listener received message. ID: %d, Extras: %s", id, bundle);
        if (Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)) {
            Log.v("FirebaseCrashlytics", message, null);
        }

        String eventName = bundle.getString("name");
        // Messages without a name are dropped before any receiver is chosen.
        if (eventName == null) {
            return;
        }

        Bundle params = bundle.getBundle("params");
        // A missing params bundle becomes an empty one, so origin reads null and the event goes to
        // externalReceiver.
        if (params == null) {
            params = new Bundle();
        }

        String origin = params.getString("_o");
        EventLogger receiver;
        if ("clx".equals(origin)) {
            receiver = crashlyticsReceiver;
        } else {
            receiver = externalReceiver;
        }

        // Either receiver may be unset, and then the event is discarded.
        if (receiver != null) {
            receiver.logEvent(eventName, params);
        }
    }
}
