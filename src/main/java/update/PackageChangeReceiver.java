/*
 * Reacts to package broadcasts. An added package is scanned on the shared AppScanner executor. For
 * a package that is fully removed, its threat is dropped from DeviceStatus, and the home screen
 * and status notification are refreshed only when a threat was actually removed.
 */
package update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garbeto.spywarescanner.DeviceStatus;

import app.monitor.AppInstallScanner;
import app.monitor.AppScanner;
import app.service.callbacks.ThreatDetectedListener;

/**
 * Real-time protection: scans each installed or updated package, and drops the threats of removed
 * ones.
 */
public class PackageChangeReceiver extends BroadcastReceiver {
    public final UpdateManager manager;
    public final ThreatDetectedListener listener;

    public PackageChangeReceiver(UpdateManager manager, ThreatDetectedListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without a data URI names no package. Otherwise the package name is the URI's
        // scheme-specific part.
        if (intent.getData() == null) return;
        String packageName = intent.getData().getSchemeSpecificPart();
        boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            // The third argument is true only for a fresh install, and false for an update that
            // replaces an existing version.
            AppScanner.executor.execute(new AppInstallScanner(manager.context, packageName, !replacing, listener));
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction()) && !replacing) {
            if (DeviceStatus.instance.removeThreat(packageName)) {
                listener.refreshHome();
                listener.service.showStatusNotification(true);
            }
        }
    }
}
