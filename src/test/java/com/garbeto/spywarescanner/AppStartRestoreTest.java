/*
 * Checks what DeviceStatus.onCreate rebuilds from saved state. Each test records threats and
 * ignored apps through the app, then removes a package or overwrites the saved list. newProcess
 * then empties the in-memory threat maps and reruns onCreate through restartApp, so only persisted
 * data can fill them again.
 */
package com.garbeto.spywarescanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import base.PreferenceStore;
import detection.DetectionMethod;
import model.AppResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import threat.ThreatLevel;

/** DeviceStatus.onCreate restores the saved threats of apps still installed, and the ignored apps. */
@RunWith(RobolectricTestRunner.class)
public class AppStartRestoreTest extends CoreTestBase {

    /**
     * Builds a hash-matched malware result named "Spy." plus the package, e.g.
     * "Spy.com.example.kept", so an assertion can tell which saved entry came back.
     */
    private static AppResult threat(String packageName) {
        AppResult result = new AppResult(packageName);
        result.setDetectionMethod(DetectionMethod.hashMatch());
        result.setThreatLevel(ThreatLevel.MALWARE);
        result.setMalwareName("Spy." + packageName);
        return result;
    }

    /** The app's state as a new process starts it: only what was saved. */
    private void newProcess() {
        // Without clearing these first, entries left in memory from before the restart would
        // satisfy the assertions even if nothing was restored.
        app.threatsByPackage.clear();
        app.threatDetails.clear();
        restartApp();
    }

    @Test
    public void savedThreatsComeBackOnlyWhileInstalled() throws Exception {
        install("com.example.kept", "kept apk");
        install("com.example.gone", "gone apk");
        assertTrue(app.addThreat(threat("com.example.kept"), true));
        assertTrue(app.addThreat(threat("com.example.gone"), true));
        app.ignore("com.example.ignored");
        // Ignoring the same package twice lets the check below require exactly one entry in the
        // restored list.
        app.ignore("com.example.ignored");
        // The package is removed only after its threat was saved, so restore has to check what is
        // still installed to drop it.
        shadowOf(app.getPackageManager()).deletePackage("com.example.gone");

        newProcess();

        assertEquals(1, app.threatsByPackage.size());
        assertEquals("Spy.com.example.kept", app.threatsByPackage.get("com.example.kept").getMalwareName());
        assertTrue(app.threatDetails.containsKey("com.example.kept"));
        assertEquals(Arrays.asList("com.example.ignored"), app.ignoredPackages);
        // an ignored app is not recorded again
        assertFalse(app.addThreat(threat("com.example.ignored"), true));
    }

    @Test
    public void unreadableOrCleanSavedResultsAreSkipped() throws Exception {
        install("com.example.clean", "clean apk");
        // Saves a bare AppResult with no threat level or detection method under the key the scan
        // uses for found threats; after the restart the app must still report clean.
        new PreferenceStore(app).putObjectList("found_matches_threats", Arrays.asList(new AppResult("com.example.clean")));
        newProcess();
        assertTrue(app.isClean());
    }
}
