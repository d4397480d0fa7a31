/*
 * Runs end-to-end checks of signature updates under Robolectric. Each served text starts with a
 * version line such as dd-7 and may follow it with package,name rows. The text reaches the app
 * either through MalwareDatabaseUpdater.checkForUpdates or through a started RunningService. The
 * tests then assert the stored version, the database entries, notification 1001 and any scan that
 * follows. Each test sets the served text through serve or serve2 and polls with waitFor, so no
 * assertion runs before the asynchronous result lands.
 */
package com.garbeto.spywarescanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.garbeto.spywarescanner.activity.Home;
import com.garbeto.spywarescanner.service.RunningService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.scan.MalwareDatabaseUpdater;
import app.service.callbacks.UpdateCallback;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import scanner.MalwareScanner;
import update.UpdateManager;
import util.ScanCallback;

/** Signatures come from the update server over Volley, are stored and advance the version. */
@RunWith(RobolectricTestRunner.class)
public class SignatureUpdateTest extends CoreTestBase {

    /** Records what an update check reported. */
    private static class Outcome implements ScanCallback.Listener {
        /**
         * Each callback appends one string, so comparing the whole list shows both that exactly
         * one result arrived and which kind it was.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void onUpdateResult(String version, boolean downloaded, boolean isBackgroundRequest) {
            // A foreground result for dd-3 that downloaded nothing reads "dd-3 downloaded=false
            // background=false", the form the tests compare against.
            calls.add(version + " downloaded=" + downloaded + " background=" + isBackgroundRequest);
        }

        @Override
        public void onUpdateFailed() {
            calls.add("failed");
        }
    }

    /**
     * Runs one check in which only the force flag varies, and blocks until the listener has
     * recorded something, so the returned list is never empty.
     */
    private Outcome check(boolean force) throws InterruptedException {
        Outcome outcome = new Outcome();
        MalwareDatabaseUpdater.checkForUpdates(app, false, force, false, outcome);
        waitFor("the update check", () -> !outcome.calls.isEmpty());
        return outcome;
    }

    @Test
    public void serviceStartDownloadsSignaturesNotifiesAndScansInBackground() throws Exception {
        // The installed package is named in the served rows, so the scan that follows the update
        // has a threat to find.
        install("com.example.spy", "spy apk");
        serve("dd-7\ncom.example.spy,Spy.A\n");
        // Before any download the stored version is dd-0, the starting value the other tests rely
        // on too.
        assertEquals("dd-0", MalwareScanner.getDatabaseVersion(app, false));

        // Only starting the service brings the download; this test never calls checkForUpdates.
        RunningService service = startService();
        waitFor("the signatures", () -> MalwareScanner.getDatabaseVersion(app, false).equals("dd-7"));
        assertEquals(app.getString(R.string.signature_updated_to), title(notification(1001)));
        assertEquals("Spy.A", app.getScanHelper().database.findEntry("com.example.spy", "-").name);

        // new signatures are followed by a background scan that records the threat
        waitFor("the background scan", () -> !app.isClean());
        waitForScan(service);
        assertEquals("Spy.A", app.threatsByPackage.get("com.example.spy").getMalwareName());
    }

    @Test
    public void firstScanOnDd0DownloadsTheSignaturesFirst() throws Exception {
        // Serving dd-0, the version already stored, means the service's start request brings no
        // signatures.
        install("com.example.spy", "spy apk");
        serve("dd-0\n");
        RunningService service = startService();
        // The server is swapped only after the start request has marked the preferences, so that
        // request cannot take the dd-1 file.
        waitFor("the service's request", () -> PreferenceManager.getDefaultSharedPreferences(app).contains("database_checked"));
        // Binding RunningService now returns this instance's binder, so Home talks to the service
        // started above.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RunningService.class), service.onBind(null));
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // From here dd-1 can only arrive through a download that the scan button starts.
        serve2("dd-1\ncom.example.spy,Spy.A\n");

        home.findViewById(R.id.mainButton).performClick();
        waitFor("the scan's threat", () -> !app.isClean());
        waitForScan(service);

        assertEquals("dd-1", MalwareScanner.getDatabaseVersion(app, false));
        assertEquals("Spy.A", app.threatsByPackage.get("com.example.spy").getMalwareName());
        assertFalse(home.scanning);
    }

    @Test
    public void pushedUpdateReplacesTheSignaturesAndTellsUpdateCallback() throws Exception {
        serve("dd-1\naaaa,Old\n");
        // A forced check against dd-1 downloads in the foreground; this stored table is the one
        // the next update must replace.
        assertEquals(Arrays.asList("dd-1 downloaded=true background=false"), check(true).calls);

        serve2("dd-2\nbbbb,New\n");
        MalwareDatabaseUpdater.checkForUpdates(app, false, true, false, new UpdateCallback(app, true));
        waitFor("the new version", () -> MalwareScanner.getDatabaseVersion(app, false).equals("dd-2"));
        // dd-2 has one row and the aaaa entry is gone, so an update replaces the table rather than
        // adding to it.
        assertEquals(1, app.getScanHelper().database.getAllEntries().size());
        assertNull(app.getScanHelper().database.findEntry("x", "aaaa"));
        assertEquals(app.getString(R.string.signature_updated_to), title(notification(1001)));

        // the same version again: nothing downloaded, the user is told it is up to date
        MalwareDatabaseUpdater.checkForUpdates(app, false, true, false, new UpdateCallback(app, true));
        waitFor("the toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.no_dd_live_signature_update), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Stops the running server before serving new text, for tests that serve more than once.
     */
    private void serve2(String signatures) throws Exception {
        server.stop();
        serve(signatures);
    }

    @Test
    public void failedOrSkippedChecksKeepTheStoredVersion() throws Exception {
        // no server
        assertEquals(Arrays.asList("failed"), check(true).calls);
        // a file without a version line
        serve("aaaa,Spy\n");
        assertEquals(Arrays.asList("failed"), check(true).calls);
        // The failed checks left the starting version in place.
        assertEquals("dd-0", MalwareScanner.getDatabaseVersion(app, false));

        serve2("dd-3\naaaa,Spy\n");
        check(true);
        // dd-4 is served only to show that the unforced check below never reaches it: the result
        // still names dd-3, with nothing downloaded.
        serve2("dd-4\n");
        // an unforced check within the hour does not ask the server
        assertEquals(Arrays.asList("dd-3 downloaded=false background=false"), check(false).calls);
    }

    @Test
    public void receiverTakesOnlyTheAnswerToItsOwnRequest() throws Exception {
        startService();
        waitFor("the failed start request", () -> true);
        // Request id -1 belongs to no request the app made, so the receiver must drop this
        // broadcast even though it names a newer dd-9 with a row.
        Intent foreign = new Intent(UpdateManager.ACTION_DATABASE).setPackage(app.getPackageName())
                .putIntegerArrayListExtra("ids", new ArrayList<>(Arrays.asList(-1)))
                .putExtra("signatures", "dd-9\naaaa,Spy\n");
        app.sendBroadcast(foreign);
        waitFor("delivery", () -> true);
        // Version, entries and threat state are all unchanged, so the foreign answer was neither
        // stored nor used for a scan.
        assertEquals("dd-0", MalwareScanner.getDatabaseVersion(app, false));
        assertTrue(app.getScanHelper().database.getAllEntries().isEmpty());
        assertTrue(app.isClean());
    }
}
