/*
 * Scans one installed package on whichever thread runs it. It hashes the package's APK with
 * SHA-256, stores a ScannedApp record, and looks up the package name and hash in the scanner's
 * malware database. On a hit it posts a threat report to the listener on the main thread. On a
 * miss it asks the database updater to check for updates, looks the package up again in the update
 * callback, and then either reports a threat or shows a "safe" message and toast. Any exception
 * thrown in run ends the scan with nothing reported.
 */
package app.monitor;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.scan.MalwareDatabaseUpdater;
import app.service.callbacks.ThreatDetectedListener;

import com.garbeto.spywarescanner.DeviceStatus;
import com.garbeto.spywarescanner.R;
import com.garbeto.spywarescanner.engine.database.DatabaseChooser;

import util.ConnectivityUtils;

import java.io.File;

import scanner.MalwareScanner;

import malware.MalwareEntry;

import storage.ScannedApp;
import storage.ScannedAppDao;

import threat.ThreatLevel;

import model.AppResult;

import detection.DetectionMethod;

import util.HashUtil;
import util.MessageUtil;
import util.ScanCallback;

public class AppInstallScanner implements Runnable {
    public final Context context;
    public final String packageName;
    /**
     * True inserts a new ScannedApp row and false updates an existing one; the lookup that follows
     * is the same either way.
     */
    public final boolean realTime;
    public final ScanCallback.ResultListener listener;

    public AppInstallScanner(Context context, String packageName, boolean realTime, ScanCallback.ResultListener listener) {
        this.context = context;
        this.packageName = packageName;
        this.realTime = realTime;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            PackageManager pm = context.getPackageManager();
            // This throws NameNotFoundException when the package is not installed, and the outer
            // catch then ends the run with nothing stored or reported.
            ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
            ScannedApp scanned = new ScannedApp(packageName, pm.getPackageInfo(packageName, 0).lastUpdateTime);
            File file = new File(ai.publicSourceDir);
            scanned.signature = "";
            // The stored record and the malware lookup both use this hash of the APK bytes at
            // publicSourceDir, since no signature is recorded.
            scanned.hash = HashUtil.hash("SHA-256", file);
            ScannedAppDao signatureDao = DatabaseChooser.getInstance(context).signatureDao();
            if (realTime) signatureDao.insert(scanned); else signatureDao.update(scanned);

            // The result is final so that the posted runnable and the update callback below can
            // fill in and read this one object.
            final AppResult result = new AppResult(packageName);
            result.setSignature("");
            result.setHash(scanned.hash);

            MalwareScanner scanner = DeviceStatus.instance.getScanHelper();
            MalwareEntry entry = scanner.database.findEntry(scanned.packageName, scanned.hash);
            if (entry != null) {
                result.setDetectionMethod(DetectionMethod.hashMatch());
                result.setThreatLevel(ThreatLevel.MALWARE);
                result.setMalwareName(entry.name);
                // A hit is posted to the main looper, so onThreatFound runs on the UI thread
                // whatever thread runs this scan.
                if (listener != null) new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ((ThreatDetectedListener) listener).onThreatFound(result);
                    }
                });
            } else MalwareDatabaseUpdater.checkForUpdates(context, false, false, true, new ScanCallback.Listener() {
                // This callback is reached only after a miss, and unlike the hit path, its threat
                // report is made directly on whatever thread delivers the callback.
                @Override
                public void onUpdateResult(String version, boolean downloaded, boolean isBackgroundRequest) {
                    // Look the app up again once the database may have been refreshed
                    MalwareEntry entry = scanner.database.findEntry(scanned.packageName, scanned.hash);
                    if (entry != null) {
                        result.setDetectionMethod(DetectionMethod.hashMatch());
                        result.setThreatLevel(ThreatLevel.MALWARE);
                        result.setMalwareName(entry.name);
                    }
                    // The listener must also implement ThreatDetectedListener, or this cast
                    // throws. The "safe" message and toast are shown only when there is no threat.
                    if (result.getThreatLevel() != ThreatLevel.NONE) { if (listener != null) ((ThreatDetectedListener) listener).onThreatFound(result); }
                    else {
                        MessageUtil.showMessage(context, String.format(context.getString(R.string.real_time_safe), HashUtil.getAppLabel(context, result.getPackageName())));
                        // The toast appears only while a network connection is reported; the
                        // message above is shown either way.
                        if (ConnectivityUtils.isConnected(context)) Toast.makeText(context, context.getString(R.string.app_name) + ": " + String.format(context.getString(R.string.real_time_safe), HashUtil.getAppLabel(context, result.getPackageName())), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onUpdateFailed() {
                    // No lookup is repeated after a failed update, so a report is made only if the
                    // result already holds a threat level other than NONE, and no safe message is
                    // shown.
                    if (listener != null && result.getThreatLevel() != ThreatLevel.NONE) ((ThreatDetectedListener) listener).onThreatFound(result);
                }
            });
        } catch (Exception ignored) { }
    }
}
