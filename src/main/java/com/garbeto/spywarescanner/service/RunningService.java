/*
 * Runs as a started and bound foreground service that keeps an ongoing status notification and
 * posts scan-result and signature-update notifications. It listens for broadcasts about scans,
 * scan cancels, housekeeping, widget refreshes, malware-database replies and package adds and
 * removes. onCreate sets up the notification manager, shows the foreground status notification,
 * then creates the UpdateManager and registers every receiver, and onDestroy unregisters them. A
 * bound Home activity is held only through homeRef, set by setActivity and cleared in onUnbind,
 * and finishScan uses it to reset the screen's scan state. The static helpers build notifications
 * on per-purpose channels from any Context.
 */
package com.garbeto.spywarescanner.service;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.garbeto.spywarescanner.DeviceStatus;
import com.garbeto.spywarescanner.R;
import com.garbeto.spywarescanner.SubscriptionActivity;
import com.garbeto.spywarescanner.activity.Home;
import com.garbeto.spywarescanner.utility.NotificationPriority;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.service.callbacks.RefreshReceiver;
import app.service.callbacks.ScanCancelReceiver;
import app.service.callbacks.ScanCompleteListener;
import callbacks.ScanReceiver;
import app.service.callbacks.StartupReceiver;
import app.service.callbacks.ThreatDetectedListener;
import scanner.MalwareScanner;
import update.MalwareUpdateReceiver;
import util.MessageUtil;
import update.PackageChangeReceiver;
import update.UpdateManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Objects;
import java.util.Random;

public class RunningService extends Service {
    public static final int NONE = 0;
    public NotificationManager notificationManager;
    public UpdateManager updateManager;
    /**
     * Held weakly so the service never keeps a destroyed Home alive; it is null until setActivity
     * runs and again after onUnbind, so readers must expect both a null field and a cleared
     * reference.
     */
    public WeakReference<Home> homeRef;
    public LocalBroadcastManager localBroadcastManager;
    public BroadcastReceiver widgetUpdateReceiver;
    public BroadcastReceiver scanCancelReceiver;
    public BroadcastReceiver housekeepingReceiver;
    public BroadcastReceiver scanReceiver;
    public final IBinder binder;
    public boolean scanInProgress;

    /**
     * Lets a client in the same process that binds to the service call getService and use this
     * instance and its public fields directly.
     */
    public class LocalBinder extends Binder {
        public RunningService getService() {
            return RunningService.this;
        }
    }

    public RunningService() {
        this.scanInProgress = false;
        this.binder = new LocalBinder();
    }

    /**
     * Ends a scan: optionally tells the bound Home to reset its scan state, replaces the results
     * notification under id 1002 and clears scanInProgress. The cancel runs even when showResult
     * is false, so a result from an earlier scan never stays visible.
     */
    public static void finishScan(RunningService service, boolean reset, boolean showResult) {
        String textCriticals;
        Objects.requireNonNull(service);
        // homeRef is null before setActivity and after onUnbind; the NullPointerException that
        // follows, like any exception from resetScanState, is swallowed so the notification work
        // and the flag reset below still run.
        try {

            if (service.homeRef.get() != null) {
                service.homeRef.get().resetScanState(reset);
            }
        } catch (Exception ignored) {}
        service.notificationManager.cancel(1002);
        if (showResult) {
            // A clean device gets a low-priority result, while any threat raises it to MAX, both
            // on the shared "other" channel.
            NotificationCompat.Builder builder = createNotificationBuilder(service, "other", "Scan results", DeviceStatus.instance.isClean() ? NotificationPriority.LOW : NotificationPriority.MAX);
            builder.setContentIntent(buildContentIntent(service, Home.class));
            // With threats, the count is the number of packages in threatsByPackage, so three
            // flagged packages fill the format argument with "3".
            builder.setContentTitle(DeviceStatus.instance.isClean() ? service.getString(R.string.device_safe) : String.format(service.getString(R.string.warning_spies_detected_new), String.valueOf(DeviceStatus.instance.threatsByPackage.size())));
            if (DeviceStatus.instance.isClean()) {
                textCriticals = service.getString(R.string.no_spies_found);
            } else {
                textCriticals = service.getString(R.string.is_watching);
            }
            builder.setContentText(textCriticals);
            builder.setOngoing(false);
            service.notificationManager.notify(1002, builder.build());
        }
        // Cleared last, so the flag stays set until all the notification work above has run.
        service.scanInProgress = false;
    }

    /**
     * Returns a builder for the channel whose id is the package name plus "_" plus channelId, so
     * every caller passing the same channelId shares one channel. The priority sets the pre-26
     * notification priority; on API 26 and later the channel is also created on each call with the
     * importance from the same enum value.
     */
    public static NotificationCompat.Builder createNotificationBuilder(Context context, String channelId, String channelName, NotificationPriority priority) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getPackageName()+"_"+channelId);
        builder.setSmallIcon(R.mipmap.bar_icon);
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setWhen(System.currentTimeMillis());
        builder.setOnlyAlertOnce(true);
        builder.setAutoCancel(true);
        builder.setPriority(priority.getPriority());
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(context.getPackageName()+"_"+channelId, channelName, priority.getImportance());
            // Only the status channel hides its launcher badge, so the permanent status
            // notification does not show as an unread item.
            if (channelId.equals("widget")) {
                channel.setShowBadge(false);
            }
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
            builder.setChannelId(context.getPackageName()+"_"+channelId);
        }
        return builder;
    }

    /**
     * From API 33 a runtime receiver must declare whether other apps may reach it;
     * RECEIVER_NOT_EXPORTED limits these receivers to broadcasts from this app and the system,
     * while older versions take the two-argument form.
     */
    private static void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT means every call for the same class reuses one
     * PendingIntent; API 31 and later require a mutability flag, here FLAG_IMMUTABLE.
     */
    public static PendingIntent buildContentIntent(Context context, Class<?> cls) {
        return PendingIntent.getActivity(context, 0, new Intent(context, cls), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Sets a one-shot alarm that fires the housekeeping broadcast at the next 16:00:00 local time.
     * At 15:30 the hour is 15, so the alarm is today at 16:00; at 16:05 or 21:00 a day is added
     * first, giving 16:00 tomorrow. Reusing the same PendingIntent replaces any earlier pending
     * alarm for it instead of adding a second.
     */
    public static void scheduleDailyAlarm(Context ctx) {
        try {
            PendingIntent housekeeping = PendingIntent.getBroadcast(ctx, 0, new Intent("com.garbeto.spywarescanner.housekeeping"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            if (calendar.get(Calendar.HOUR_OF_DAY) >= 16) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            calendar.set(Calendar.HOUR_OF_DAY, 16);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            // RTC does not wake a sleeping device, so the broadcast can arrive after 16:00 once
            // the device wakes; any exception, such as from a null AlarmManager, is ignored and
            // leaves no alarm set.
            alarmManager.set(AlarmManager.RTC, calendar.getTimeInMillis(), housekeeping);
        } catch (Exception ignored) {}
    }

    /**
     * Uses id 1001, so each signature update replaces the previous update notice rather than
     * stacking, and also shows an in-app message with the same version text.
     */
    public static void showSignatureUpdateNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }
        NotificationCompat.Builder builder = createNotificationBuilder(context, "other", "Malware database", NotificationPriority.LOW);
        builder.setContentTitle(context.getString(R.string.signature_updated_to));
        builder.setContentText(MalwareScanner.getSignatureVersion(context, true));
        builder.setContentIntent(buildContentIntent(context, Home.class));
        notificationManager.notify(1001, builder.build());
        MessageUtil.showMessage(context, String.format(context.getString(R.string.logilfe_signature_update), MalwareScanner.getSignatureVersion(context, true)));
    }

    /**
     * Posts a general notice on the "other" channel with the full text in expanded view; its id is
     * the current time in milliseconds cast to int, so calls made at different moments post
     * separate notifications instead of replacing one another.
     */
    public static void showNotification(Context context, String contentTitle, String contentText) {
        NotificationCompat.Builder builder = createNotificationBuilder(context, "other", "Other", NotificationPriority.DEFAULT);
        builder.setContentIntent(buildContentIntent(context, Home.class));
        builder.setContentTitle(contentTitle);
        builder.setContentText(contentText);
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(contentText);
        builder.setStyle(style);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify((int) System.currentTimeMillis(), builder.build());
    }

    /**
     * Builds the permanent status notification under id 1000. onCreate calls it with update false
     * to enter the foreground state; later callers pass true to replace the posted notification
     * through notificationManager, which must already be set.
     */
    public final void showStatusNotification(boolean update) {
        String contentText;
        NotificationCompat.Builder builder = createNotificationBuilder(this, "widget", "Status", NotificationPriority.LOW);
        // If the bar icon cannot be set, the launcher icon is used instead.
        try {
            builder.setSmallIcon(R.mipmap.bar_icon);
        } catch(RuntimeException e) {
            builder.setSmallIcon(R.mipmap.ic_launcher);
        }
        builder.setContentTitle(getString(DeviceStatus.instance.isClean() ? R.string.device_safe : R.string.device_suspicous));
        if (DeviceStatus.instance.isClean()) {
            contentText = getString(R.string.is_watching);
        } else {
            contentText = getString(R.string.is_watching);
        }
        builder.setContentText(contentText);
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        String bigText = DeviceStatus.instance.isClean() ? getString(R.string.is_watching) : getString(R.string.is_watching);
        style.bigText(bigText);
        builder.setStyle(style);
        // Ongoing keeps the user from swiping it away, and hiding the time avoids a timestamp on a
        // notice that stays up.
        builder.setOngoing(true);
        builder.setShowWhen(false);
        builder.setGroup("Widget");
        builder.setGroupSummary(false);
        builder.setContentIntent(buildContentIntent(this, Home.class));
        if (update) {
            notificationManager.notify(1000, builder.build());
        } else {
            startForeground(1000, builder.build());
        }
    }

    /**
     * Called by Home after binding; each call replaces the reference, so only the latest activity
     * is reset by finishScan.
     */
    public void setActivity(Home home) {
        this.homeRef = new WeakReference<>(home);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        PreferenceManager.getDefaultSharedPreferences(this);
        this.localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Assigned before any showStatusNotification(true) or finishScan call can run, since both
        // post through it.
        this.notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Goes to the foreground before the slower receiver and database setup below.
        showStatusNotification(false);
        this.updateManager = new UpdateManager(this);
        this.widgetUpdateReceiver = new RefreshReceiver(this);
        // Register the widget receiver with the local broadcast registry
        IntentFilter widgetFilter = new IntentFilter("com.garbeto.spywarescanner.update_widget");
        // Home sends update_widget through the same local broadcast manager.
        this.localBroadcastManager.registerReceiver(this.widgetUpdateReceiver, widgetFilter);
        this.housekeepingReceiver = new StartupReceiver(this);
        registerAppReceiver(this, this.housekeepingReceiver, new IntentFilter("com.garbeto.spywarescanner.housekeeping"));
        // Lifetime subscribers get no daily housekeeping alarm, though the housekeeping receiver
        // stays registered either way.
        if (!SubscriptionActivity.isLifetime(this)) {
            scheduleDailyAlarm(this);
        }
        ScanCompleteListener scanCompleteListener = new ScanCompleteListener(this);
        // Pick six distinct ids at random, in ascending order
        ArrayList<Integer> ids = new ArrayList<>();
        // The loop ends only once six different values are drawn, so CANDIDATE_IDS must hold at
        // least six distinct ids. For draws 7, 3, 7, 5, 2, 9, 1 the second 7 is skipped and
        // sorting gives 1, 2, 3, 5, 7, 9.
        while (ids.size() < 6) {
            Random random = updateManager.random;
            int[] candidates = UpdateManager.CANDIDATE_IDS;
            int id = candidates[random.nextInt(candidates.length)];
            if (!ids.contains(id)) {
                ids.add(id);
            }
        }
        Collections.sort(ids);
        // Any receiver the manager already holds is unregistered first so only one listens for
        // ACTION_DATABASE; an IllegalArgumentException means it was not registered and is ignored.
        BroadcastReceiver oldMalwareReceiver = updateManager.malwareReceiver;
        if (oldMalwareReceiver != null) {
            try {
                updateManager.context.unregisterReceiver(oldMalwareReceiver);
            } catch (IllegalArgumentException ignored) {
            }
            updateManager.malwareReceiver = null;
        }
        updateManager.malwareReceiver = new MalwareUpdateReceiver(updateManager, scanCompleteListener, ids);
        // Registered before requestDatabase so a reply broadcast sent right after the request is
        // not missed.
        registerAppReceiver(updateManager.context, updateManager.malwareReceiver, new IntentFilter(UpdateManager.ACTION_DATABASE));
        updateManager.requestDatabase(ids);
        this.scanCancelReceiver = new ScanCancelReceiver(this);
        this.scanReceiver = new ScanReceiver(this);
        registerAppReceiver(this, this.scanReceiver, new IntentFilter("com.garbeto.spywarescanner.scan"));
        registerAppReceiver(this, this.scanCancelReceiver, new IntentFilter("com.garbeto.spywarescanner.scan_cancel"));
        ThreatDetectedListener threatListener = new ThreatDetectedListener(this);
        // Same replace-then-register pattern as the malware receiver, here for package installs
        // and removals.
        BroadcastReceiver oldPackageReceiver = updateManager.packageReceiver;
        if (oldPackageReceiver != null) {
            try {
                updateManager.context.unregisterReceiver(oldPackageReceiver);
            } catch (IllegalArgumentException ignored) {
            }
            updateManager.packageReceiver = null;
        }
        updateManager.packageReceiver = new PackageChangeReceiver(updateManager, threatListener);
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package added and removed broadcasts carry a package: URI, so without this scheme the
        // filter would match nothing.
        packageFilter.addDataScheme("package");
        // Registered without the API 33 export flag, which a filter for system broadcasts only
        // does not need.
        updateManager.context.registerReceiver(updateManager.packageReceiver, packageFilter);
        FirebaseService.subscribeToDefaultTopics();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Fails fast with a NullPointerException if onCreate never created the manager.
        Objects.requireNonNull(updateManager);
        // Each unregister has its own catch so a receiver that was never registered or was already
        // removed does not stop the rest from being released.
        try {
            updateManager.context.unregisterReceiver(updateManager.malwareReceiver);
        } catch (IllegalArgumentException ignored) {
        }
        // Cleared so the manager holds no reference to a receiver that is no longer registered.
        updateManager.malwareReceiver = null;
        try {
            updateManager.context.unregisterReceiver(updateManager.packageReceiver);
        } catch (IllegalArgumentException ignored) {
        }
        updateManager.packageReceiver = null;

        try {
            unregisterReceiver(this.scanReceiver);
        } catch (IllegalArgumentException ignored) {
        }
        try {
            unregisterReceiver(this.scanCancelReceiver);
        } catch (IllegalArgumentException ignored) {
        }
        try {
            unregisterReceiver(this.housekeepingReceiver);
        } catch (IllegalArgumentException ignored) {
        }

        try {
            this.localBroadcastManager.unregisterReceiver(this.widgetUpdateReceiver);
        } catch (IllegalArgumentException ignored) {
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A "STOP" action removes the notification and ends the service. Returning
        // START_NOT_STICKY keeps the system from restarting it. Any other start, including a null
        // intent after a restart, keeps the service sticky.
        if (intent != null && intent.getAction() != null && intent.getAction().equals("STOP")) {
            stopForeground(true);
            stopSelf();
            return START_NOT_STICKY;
        } else {
            return START_STICKY;
        }
    }


    @Override
    public boolean onUnbind(Intent intent) {
        // Dropping the reference makes finishScan skip the activity reset once no client is bound;
        // the inherited result means onRebind is not called on a later bind.
        this.homeRef = null;
        return super.onUnbind(intent);
    }

}
