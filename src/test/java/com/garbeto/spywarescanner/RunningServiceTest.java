/*
 * Tests RunningService directly: its foreground notification, the daily 16:00 alarm, refresh on
 * the widget broadcast and the STOP command. It also covers the housekeeping broadcast re-querying
 * purchases, a lifetime plan leaving no alarm, and a scan cancel with no task. Teardown destroys
 * the service and clears the static purchases and DeviceStatus's threats so they do not reach
 * later tests.
 */
package com.garbeto.spywarescanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.Purchase;
import com.garbeto.spywarescanner.service.RunningService;

import java.util.Calendar;

import model.AppResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowService;

@RunWith(RobolectricTestRunner.class)
public class RunningServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<RunningService> controller;

    @After
    public void tearDown() {
        if (controller != null) controller.destroy();
        BillingClientImpl.purchases.clear();
        // Dereferences DeviceStatus.instance, so it must have been set by the application's
        // onCreate.
        DeviceStatus.instance.threatsByPackage.clear();
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private static String title(Notification notification) {
        return notification.extras.getString(Notification.EXTRA_TITLE);
    }

    @Test
    public void runsInForegroundRefreshesOnWidgetUpdateAndStops() {
        controller = Robolectric.buildService(RunningService.class).create();
        RunningService service = controller.get();
        ShadowService shadow = shadowOf(service);
        // The foreground notification uses id 1000 and reads device_safe while the threat map is
        // empty.
        assertEquals(1000, shadow.getLastForegroundNotificationId());
        assertEquals(app.getString(R.string.device_safe), title(shadow.getLastForegroundNotification()));

        // the daily housekeeping alarm is set for the next 16:00
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertNotNull(alarm);
        // Calendar uses the default time zone, so the trigger must fall at 16:00 local time.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(16, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));

        // a threat is found; Home's update_widget broadcast refreshes the status entry
        DeviceStatus.instance.threatsByPackage.put("com.spy.app", new AppResult("com.spy.app"));
        // This is a local broadcast, delivered only when the main looper idles.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.garbeto.spywarescanner.update_widget"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.device_suspicous), title(shadow.getLastForegroundNotification()));

        // onStartCommand returns 2, Service.START_NOT_STICKY, and the STOP action stops the
        // service and drops it from the foreground.
        assertEquals(2, service.onStartCommand(new Intent("STOP"), 0, 1));
        assertTrue(shadow.isStoppedBySelf());
        assertTrue(shadow.isForegroundStopped());
    }

    @Test
    public void startupReceiverRequeriesPurchasesAndLifetimeSkipsTheAlarm() {
        controller = Robolectric.buildService(RunningService.class).create();
        assertNotNull(alarms().getNextScheduledAlarm());
        BillingClientImpl.purchases.add(new Purchase("com.garbeto.spywarescanner.sub.year", Purchase.PurchaseState.PURCHASED, "t1"));
        // The housekeeping broadcast makes the service query purchases again; the year plan then
        // counts as a subscription and the alarm stays set.
        app.sendBroadcast(new Intent("com.garbeto.spywarescanner.housekeeping"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SubscriptionActivity.isSubscribed(app));
        assertNotNull(alarms().getNextScheduledAlarm());
        // Destroyed so the create below builds a new instance.
        controller.destroy();

        // Unlimited is added beside the year plan, making the user lifetime; afterwards no alarm
        // is scheduled at all.
        BillingClientImpl.purchases.add(new Purchase("com.garbeto.spywarescanner.sub.unlimited", Purchase.PurchaseState.PURCHASED, "t2"));
        SubscriptionActivity.connectAndQueryPurchases(app, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SubscriptionActivity.isLifetime(app));
        controller = Robolectric.buildService(RunningService.class).create();
        assertNull(alarms().peekNextScheduledAlarm());
    }

    @Test
    public void scanCancelWithoutTaskResetsTheScan() {
        controller = Robolectric.buildService(RunningService.class).create();
        RunningService service = controller.get();
        // The flag is set by hand with no AppScanner task running; the cancel broadcast must still
        // clear it.
        service.scanInProgress = true;
        app.sendBroadcast(new Intent("com.garbeto.spywarescanner.scan_cancel"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(service.scanInProgress);
    }
}
