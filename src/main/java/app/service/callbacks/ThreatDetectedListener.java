/*
 * Handles a scan result for one app by passing an OnClickListener to
 * SubscriptionActivity.connectAndQueryPurchases; the work happens inside onClick. That work needs
 * connectivity and skips packages in DeviceStatus's ignored set. A malicious result is added as a
 * threat, the home screen's status is refreshed through the service's home reference, and a
 * real-time protection notification is posted for the package. The service's status notification
 * is then redrawn with true.
 */
package app.service.callbacks;

import android.app.Notification;
import android.media.RingtoneManager;
import android.view.View;

import com.garbeto.spywarescanner.DeviceStatus;
import com.garbeto.spywarescanner.R;
import com.garbeto.spywarescanner.SubscriptionActivity;
import com.garbeto.spywarescanner.activity.Home;
import com.garbeto.spywarescanner.service.RunningService;
import com.garbeto.spywarescanner.utility.NotificationPriority;

import androidx.core.content.ContextCompat;
import util.ConnectivityUtils;
import model.AppResult;
import util.HashUtil;
import util.ScanCallback;
import androidx.core.app.NotificationCompat;

public class ThreatDetectedListener implements ScanCallback.ResultListener {
    public final RunningService service;

    public ThreatDetectedListener(RunningService service) {
        this.service = service;
    }

    public void onThreatFound(final AppResult result) {
        SubscriptionActivity.connectAndQueryPurchases(service, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConnectivityUtils.isConnected(service)) {
                    DeviceStatus deviceStatus = DeviceStatus.instance;
                    String packageName = result.getPackageName();
                    boolean isIgnored = false;
                    try {
                        // A failed lookup counts as not ignored, so the notification still goes
                        // out.
                        isIgnored = deviceStatus.ignoredPackages.contains(packageName);
                    } catch (Exception exception) {

                    }
                    if (isIgnored) {
                        return;
                    }

                    // Results that are not malicious are still notified, but at default priority
                    // and without being recorded as threats.
                    if (result.isMalicious()) {
                        deviceStatus.addThreat(result, true);
                    }
                    refreshHome();

                    // Malicious results get MAX priority under the "real_time_protection" id; all
                    // others get DEFAULT.
                    NotificationCompat.Builder builder = RunningService.createNotificationBuilder(
                        service,
                        "real_time_protection",
                        "Real-Time Protection",
                        result.isMalicious() ? NotificationPriority.MAX : NotificationPriority.DEFAULT
                    );
                    // The title fills the detected_threat format string with the app's label for
                    // the package.
                    builder.setContentTitle(String.format(service.getString(R.string.detected_threat), HashUtil.getAppLabel(service, result.getPackageName())));
                    builder.setContentText(service.getString(R.string.is_watching));

                    builder.setColor(ContextCompat.getColor(service, R.color.accentRed));

                    builder.setContentIntent(RunningService.buildContentIntent(service, Home.class));
                    builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                    // Assigning defaults replaces any earlier defaults, so the builder's sound is
                    // kept only through setSound, not DEFAULT_SOUND. DEFAULT_LIGHTS also sets
                    // FLAG_SHOW_LIGHTS.
                    builder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);

                    // The hash of the package name is the notification id, so a repeat detection
                    // of the same package replaces its earlier notification rather than adding a
                    // new one.
                    service.notificationManager.notify(result.getPackageName().hashCode(), builder.build());
                    service.showStatusNotification(true);
                }
            }
        });
    }

    public final void refreshHome() {
        try {
            // Home may be absent, so the reference is checked before updating, and any failure
            // while updating is caught so the notification still proceeds.
            if (service.homeRef.get() != null) {
                service.homeRef.get().updateStatusDisplay();
            }
        } catch (Exception e) {

        }
    }
}
