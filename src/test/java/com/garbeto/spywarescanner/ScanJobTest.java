/*
 * Runs full scans through the scan broadcast handled by RunningService. Each test installs
 * packages and saves signatures that match an APK's SHA-256 or a package name. It then starts the
 * service, sends the broadcast and waits until the scan task is gone and the service flag is
 * cleared. Results are read from the threat map, the details map, the list saved under
 * found_matches_threats and notification 1002.
 */
package com.garbeto.spywarescanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.garbeto.spywarescanner.service.RunningService;

import java.io.File;
import java.util.ArrayList;

import app.monitor.AppScanner;
import app.scan.MalwareDatabaseUpdater;
import base.PreferenceStore;
import model.AppResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The scan broadcast runs AppScanner.ScanTask through RunningService's ScanReceiver. */
@RunWith(RobolectricTestRunner.class)
public class ScanJobTest extends CoreTestBase {

    private void scan(RunningService service, boolean background) throws InterruptedException {
        // The extra chooses the mode: check-background for a background scan, manual-scan
        // otherwise.
        app.sendBroadcast(new Intent("com.garbeto.spywarescanner.scan").putExtra(background ? "check-background" : "manual-scan", true));
        waitForScan(service);
    }

    @Test
    public void fullScanFindsAppsByHashOrPackageNameAndSavesThem() throws Exception {
        String spyHash = install("com.example.spy", "spy apk");
        install("com.example.stalker", "stalker apk");
        install("com.example.clean", "clean apk");
        // The spy app is listed by the hash of its APK and the stalker by package name; the clean
        // app appears nowhere.
        MalwareDatabaseUpdater.saveSignatures(app, "dd-1\n" + spyHash + ",Spy.A\ncom.example.stalker,Stalker.B\n");
        RunningService service = startService();

        scan(service, false);

        assertEquals("Spy.A", app.threatsByPackage.get("com.example.spy").getMalwareName());
        assertEquals("Stalker.B", app.threatsByPackage.get("com.example.stalker").getMalwareName());
        assertEquals(2, app.threatsByPackage.size());
        assertEquals(2, app.threatDetails.size());
        ArrayList<Object> saved = new PreferenceStore(app).getObjectList("found_matches_threats", AppResult.class);
        assertEquals(2, saved.size());
        // The count is passed to the format as a string, "2" here.
        assertEquals(String.format(app.getString(R.string.warning_spies_detected_new), "2"), title(notification(1002)));
    }

    @Test
    public void appsWhoseApkCannotBeReadKeepTheirThreats() throws Exception {
        String spyHash = install("com.example.spy", "spy apk");
        install("com.example.stalker", "stalker apk");
        MalwareDatabaseUpdater.saveSignatures(app, "dd-1\n" + spyHash + ",Spy.A\ncom.example.stalker,Stalker.B\n");
        RunningService service = startService();
        scan(service, false);
        assertEquals(2, app.threatsByPackage.size());

        // Deleting the APK files leaves both apps installed but unreadable; the second scan still
        // keeps their threats, including the one matched by hash.
        assertTrue(new File(app.getFilesDir(), "com.example.spy.apk").delete());
        assertTrue(new File(app.getFilesDir(), "com.example.stalker.apk").delete());
        scan(service, false);
        assertEquals("Spy.A", app.threatsByPackage.get("com.example.spy").getMalwareName());
        assertEquals("Stalker.B", app.threatsByPackage.get("com.example.stalker").getMalwareName());
    }

    @Test
    public void backgroundScanShowsAResultOnlyWhenItFindsAThreat() throws Exception {
        install("com.example.clean", "clean apk");
        MalwareDatabaseUpdater.saveSignatures(app, "dd-1\ncom.example.spy,Spy.A\n");
        RunningService service = startService();

        // A background scan that finds nothing posts no result notification at all.
        scan(service, true);
        assertTrue(app.isClean());
        assertNull(notification(1002));

        install("com.example.spy", "spy apk");
        // After the spy app is installed, the next background scan finds it and reports a count of
        // "1".
        scan(service, true);
        assertFalse(app.isClean());
        assertEquals(String.format(app.getString(R.string.warning_spies_detected_new), "1"), title(notification(1002)));
    }

    @Test
    public void rescanDropsAThreatNoLongerInTheSignatures() throws Exception {
        install("com.example.spy", "spy apk");
        MalwareDatabaseUpdater.saveSignatures(app, "dd-1\ncom.example.spy,Spy.A\n");
        RunningService service = startService();
        scan(service, false);
        assertNotNull(app.threatsByPackage.get("com.example.spy"));

        // The new signature version no longer lists the spy app, so a rescan drops its threat,
        // empties the saved list and reports device_safe.
        MalwareDatabaseUpdater.saveSignatures(app, "dd-2\ncom.example.other,Other\n");
        scan(service, false);
        assertTrue(app.isClean());
        assertTrue(new PreferenceStore(app).getObjectList("found_matches_threats", AppResult.class).isEmpty());
        assertEquals(app.getString(R.string.device_safe), title(notification(1002)));
    }

    @Test
    public void cancelStopsTheScanWithoutAResult() throws Exception {
        install("com.example.app", "apk");
        MalwareDatabaseUpdater.saveSignatures(app, "dd-1\ncom.example.spy,Spy.A\n");
        RunningService service = startService();

        // Scan and cancel are sent with no wait between them; afterwards there must be no task and
        // no result notification.
        app.sendBroadcast(new Intent("com.garbeto.spywarescanner.scan").putExtra("manual-scan", true));
        app.sendBroadcast(new Intent("com.garbeto.spywarescanner.scan_cancel"));
        waitForScan(service);

        assertNull(AppScanner.currentTask);
        assertNull(notification(1002));
    }
}
