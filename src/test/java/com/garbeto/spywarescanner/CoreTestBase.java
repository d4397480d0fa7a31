/*
 * Shared base for tests that drive the app's core. Before each test it clears static singletons
 * and reruns DeviceStatus.onCreate on the Robolectric application. Its helpers install fake
 * packages backed by real APK files, serve a signature file through SignatureServer, create
 * RunningService and poll for background work while draining the main looper. After each test it
 * destroys the service and stops the server, but only if the test created them.
 */
package com.garbeto.spywarescanner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.garbeto.spywarescanner.engine.database.DatabaseChooser;
import com.garbeto.spywarescanner.service.RunningService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.function.BooleanSupplier;

import app.monitor.AppScanner;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import signatureserver.SignatureServer;

/**
 * Fresh app state per test, fake installed APKs, the signature server stand-in, and waiting for
 * background work.
 */
public abstract class CoreTestBase {
    /**
     * The cast needs the manifest's Application to be DeviceStatus; otherwise constructing any
     * subclass throws ClassCastException.
     */
    protected final DeviceStatus app = (DeviceStatus) RuntimeEnvironment.getApplication();
    protected ServiceController<RunningService> serviceController;
    protected SignatureServer server;

    @Before
    public void restartApp() {
        // DeviceStatus.onCreate only initialises once per process; the statics outlive a test
        AppScanner.currentTask = null;
        // The statics are cleared before onCreate so it builds fresh state; subclasses call
        // restartApp again to imitate a new process.
        DatabaseChooser.instance = null;
        DeviceStatus.instance = null;
        app.onCreate();
    }

    @After
    public void stop() {
        // Both fields stay null unless a test called startService or serve, hence the checks.
        if (serviceController != null) serviceController.destroy();
        if (server != null) server.stop();
    }

    /** Installs a package whose APK is a file with the given content; returns the APK's SHA-256. */
    protected String install(String packageName, String content) throws Exception {
        // The APK file is named after the package, e.g. com.example.spy becomes
        // files/com.example.spy.apk, so installing the same package again overwrites its content.
        File apk = new File(app.getFilesDir(), packageName + ".apk");
        Files.write(apk.toPath(), content.getBytes(StandardCharsets.UTF_8));
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // sourceDir and publicSourceDir both point at the file, so code that reads either one sees
        // the same bytes.
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
        // Hashes the bytes read back from disk, which are the UTF-8 bytes of content, and returns
        // 64 lowercase hex characters that tests put in signature lines to match by hash.
        return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(apk.toPath())));
    }

    /** Serves the signature file on the port that update_server_url names. */
    protected void serve(String signatures) throws Exception {
        File file = new File(app.getFilesDir(), "signatures.txt");
        Files.write(file.toPath(), signatures.getBytes(StandardCharsets.UTF_8));
        // Kept in the field so stop() shuts the server down after the test.
        server = new SignatureServer(file, SignatureServer.DEFAULT_PORT);
    }

    protected RunningService startService() {
        // create() runs only onCreate; no onStartCommand is delivered.
        serviceController = Robolectric.buildService(RunningService.class).create();
        return serviceController.get();
    }

    /**
     * Polls every 10 ms for up to 15 seconds. Each pass first idles the main looper so callbacks
     * posted from background threads run before the check. The condition is tested before the
     * deadline, so a result that arrives exactly at timeout still passes; otherwise the assertion
     * fails with "timed out waiting for" plus what.
     */
    protected void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    protected void waitForScan(RunningService service) throws InterruptedException {
        // A scan counts as finished only when the static task is gone and the service's own flag
        // is cleared; either one alone can still be set.
        waitFor("the scan", () -> AppScanner.currentTask == null && !service.scanInProgress);
    }

    protected Notification notification(int id) {
        // Returns null when no notification with that id has been posted.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    protected static String title(Notification notification) {
        return notification.extras.getString(Notification.EXTRA_TITLE);
    }
}
