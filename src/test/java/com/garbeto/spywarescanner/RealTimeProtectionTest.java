/*
 * Checks that package install and removal broadcasts reach the scanner. Before each test it saves
 * a signature list that names com.example.spy by package name and creates RunningService. Tests
 * then send PACKAGE_ADDED or PACKAGE_REMOVED and poll for the threat map, the per-package
 * notification or a logged message, since the scan runs off the main thread.
 */
package com.garbeto.spywarescanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import app.monitor.AppInstallScanner;
import app.scan.MalwareDatabaseUpdater;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import util.HashUtil;
import util.MessageUtil;

/** PACKAGE_ADDED reaches PackageChangeReceiver, which scans the new app off the main thread. */
@RunWith(RobolectricTestRunner.class)
public class RealTimeProtectionTest extends CoreTestBase {

    @Before
    public void signaturesAndService() {
        // Signature text is a header line ("dd-1") followed by "match,name" lines; here the match
        // is a package name.
        MalwareDatabaseUpdater.saveSignatures(app, "dd-1\ncom.example.spy,Spy.A\n");
        startService();
    }

    private void packageBroadcast(String action, String packageName) {
        // Package broadcasts carry the package as a package: URI, e.g. package:com.example.spy.
        app.sendBroadcast(new Intent(action, Uri.parse("package:" + packageName)));
    }

    @Test
    public void installedMalwareIsReportedAndRecorded() throws Exception {
        install("com.example.spy", "spy apk");
        packageBroadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.spy");

        waitFor("the threat", () -> !app.isClean());
        assertEquals("Spy.A", app.threatsByPackage.get("com.example.spy").getMalwareName());
        // The notification id is the package name's hashCode, so each detected package gets its
        // own notification.
        waitFor("the notification", () -> notification("com.example.spy".hashCode()) != null);
        assertEquals(String.format(app.getString(R.string.detected_threat), HashUtil.getAppLabel(app, "com.example.spy")),
                title(notification("com.example.spy".hashCode())));

        // uninstalling it drops the threat
        packageBroadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.spy");
        waitFor("the removal", () -> app.isClean());
    }

    @Test
    public void cleanAppIsLoggedAsSafe() throws Exception {
        install("com.example.clean", "clean apk");
        packageBroadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.clean");

        // Matching uses endsWith, so a logged message only has to end with this formatted text.
        String safe = String.format(app.getString(R.string.real_time_safe), HashUtil.getAppLabel(app, "com.example.clean"));
        waitFor("the safe message", () -> {
            for (String message : MessageUtil.getMessages(app)) if (message.endsWith(safe)) return true;
            return false;
        });
        assertTrue(app.isClean());
    }

    @Test
    public void appMatchedAfterTheRefreshIsNotCalledSafeWithoutAListener() throws Exception {
        install("com.example.stalker", "stalker apk");
        // Runs the scan synchronously on this thread with no listener, then swaps in signatures
        // that name the app before the main looper runs the update check.
        new AppInstallScanner(app, "com.example.stalker", true, null).run();
        // the signatures change before the update check answers
        MalwareDatabaseUpdater.saveSignatures(app, "dd-2\ncom.example.stalker,Stalker.B\n");
        // Idling runs the queued main-thread work after the change; no logged message may then
        // call the app safe.
        shadowOf(Looper.getMainLooper()).idle();

        String safe = String.format(app.getString(R.string.real_time_safe), HashUtil.getAppLabel(app, "com.example.stalker"));
        for (String message : MessageUtil.getMessages(app)) assertFalse(message, message.endsWith(safe));
    }
}
