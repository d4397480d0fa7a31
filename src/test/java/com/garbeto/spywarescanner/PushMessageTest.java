/*
 * Delivers Firebase messages to FirebaseService as MESSAGING_EVENT intents and checks what each
 * type does. One test also checks that DeviceStatus.onCreate subscribes the default topics. The
 * message types covered toggle the trial flag, show an update notification only for one version
 * code, and queue a delayed request to the update server.
 */
package com.garbeto.spywarescanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.android.volley.RequestQueue;
import com.garbeto.spywarescanner.service.FirebaseService;
import com.google.firebase.messaging.FirebaseMessaging;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Arguments are read as key, value pairs; an odd count throws ArrayIndexOutOfBoundsException
     * at the last key.
     */
    private void deliver(String... keysAndValues) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            intent.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        }
        // startCommand(0, 1) delivers the intent to onStartCommand with flags 0 and start id 1,
        // where the service acts on it.
        Robolectric.buildService(FirebaseService.class, intent).create().startCommand(0, 1);
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void pushesActAndDefaultTopicsAreSubscribed() {
        // app start subscribes the default topics
        FirebaseMessaging.getInstance().topics.clear();
        // The topics are cleared and the static reset first, so containsAll can pass only if
        // onCreate subscribed them again.
        DeviceStatus.instance = null;
        ((DeviceStatus) app).onCreate();
        assertTrue(FirebaseMessaging.getInstance().topics.containsAll(
                Arrays.asList("android_all", "android_spyware_scanner", "dd_live_signature_update")));

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        deliver("type", "disable_trial_sp");
        // Each read uses the opposite default, so the assertion cannot pass on a missing key.
        assertFalse(prefs.getBoolean("trial", true));
        deliver("type", "enable_trial_sp");
        assertTrue(prefs.getBoolean("trial", false));

        // version_code 1003 produces a notification with the message's title and content, while
        // 1002 in the next test produces none.
        deliver("google.message_id", "m1", "version_code", "1003", "title", "New version", "content", "Please update");
        Notification shown = notifications().get(0);
        assertEquals("New version", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Please update", shown.extras.getString(Notification.EXTRA_TEXT));

        // the signature check waits a random delay of up to 15 minutes, then asks the update server
        final List<String> requested = new ArrayList<>();
        // The listener records the URL for every request event, so one request can add several
        // entries; only the first is checked.
        DeviceStatus.instance.requestQueue.addRequestEventListener(new RequestQueue.RequestEventListener() {
            @Override
            public void onRequestEvent(com.android.volley.Request<?> request, int event) {
                requested.add(request.getUrl());
            }
        });
        deliver("type", "signature_update");
        // Nothing is sent right away.
        assertTrue(requested.isEmpty());
        // Advancing the clock by 15 minutes covers the largest possible delay, whatever delay was
        // drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        assertEquals(app.getString(R.string.update_server_url), requested.get(0));
    }

    @Test
    public void otherVersionCodesShowNothing() {
        deliver("version_code", "1002", "title", "Old", "content", "Old");
        assertTrue(notifications().isEmpty());
    }
}
