/*
 * Runs a full-device malware scan as an AsyncTask whose callback must be a ScanTaskHost, since
 * every lifecycle method casts it. onPreExecute announces the start and posts the progress
 * notification unless the host is silent. doInBackground lists the installed apps, hashes each APK
 * and matches it against the malware entry list, publishing one ScanProgress per package.
 * onProgressUpdate, on the UI thread, adds or removes stored threats and updates the home screen
 * and notification. onPostExecute and onCancelled call the host's finish with the cancel flag,
 * release the context and reset currentTask.
 */
package app.monitor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import app.service.callbacks.ScanTaskHost;

import com.garbeto.spywarescanner.DeviceStatus;
import com.garbeto.spywarescanner.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import malware.MalwareEntry;

import model.AppResult;

import threat.ThreatLevel;

import detection.DetectionMethod;

import util.HashUtil;
import util.MessageUtil;
import util.ScanCallback;

import androidx.core.app.NotificationCompat;

public class AppScanner {
    public static final ExecutorService executor = Executors.newFixedThreadPool(4);
    /**
     * Both onPostExecute and onCancelled of the task reset this to null.
     */
    public static ScanTask currentTask;

    public static class ScanTask extends AsyncTask<Void, ScanTask.ScanProgress, Void> {
        public ScanCallback.ProgressHolder callback;
        public WeakReference<Context> contextRef;
        /**
         * totalCount and processedCount are written on the background thread and read in
         * onProgressUpdate on the UI thread.
         */
        public int totalCount = 0;
        public int processedCount = 0;
        /**
         * Starting at -1 means the first progress update always differs from it, so the
         * notification is updated at least once.
         */
        public long lastPercent = -1;

        public ScanTask(Context context, ScanCallback.ProgressHolder callback) {
            this.contextRef = new WeakReference<>(context);
            this.callback = callback;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            ScanTaskHost host = (ScanTaskHost) callback;
            if (!host.isSilent()) {
                Context context = host.getContext();
                MessageUtil.showMessage(context, context.getString(R.string.scanning_started));
                // Progress updates reuse the same notification id, 1002, so they replace this
                // notification instead of adding new ones.
                host.getService().notificationManager.notify(1002, host.getNotificationBuilder().build());
            }
        }

        @Override
        @SuppressLint("PackageManagerGetSignatures")
        public Void doInBackground(Void... params) {
            DeviceStatus status = DeviceStatus.instance;
            // The whole entry list is loaded once, and each package is probed against it with
            // indexOf, which compares by MalwareEntry.equals.
            List<MalwareEntry> entries = status.getScanHelper().database.getAllEntries();
            Context context = contextRef.get();
            PackageManager pm = context.getPackageManager();
            List<ApplicationInfo> packages;

            try {
                packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
            } catch (Exception e) {
                // Fall back to the shell package list when the package manager query fails
                packages = new ArrayList<>();
                BufferedReader in = null;
                try {
                    // Each output line is read as "package:<name>", and the text after the first
                    // ':' is taken as the name; for "package:a.b" the ':' is at index 7, so the
                    // name "a.b" starts at 8. A line with no ':' gives indexOf -1, so the whole
                    // line is used.
                    Process process = Runtime.getRuntime().exec("pm list packages");
                    in = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    String line;
                    while ((line = in.readLine()) != null) packages.add(pm.getApplicationInfo(line.substring(line.indexOf(':') + 1), PackageManager.GET_META_DATA));
                    // All output is read before waiting, so the process cannot stall on a full
                    // output pipe while nothing drains it.
                    process.waitFor();
                } catch (Exception ex) {
                    // A failure partway keeps the packages added so far, and the scan goes on with
                    // that shorter list.
                    ex.printStackTrace();
                } finally {
                    if (in != null) try {
                        in.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
            totalCount = packages.size();

            for (ApplicationInfo packageInfo : packages) {
                // Cancellation is checked once per package, so the package already being hashed is
                // finished first.
                if (isCancelled()) break;

                AppResult result = new AppResult(packageInfo.packageName);
                boolean hashed = false;
                try {
                    File file = new File(packageInfo.publicSourceDir);
                    result.setSignature("");
                    // A file that can't be hashed is still checked by its package name
                    try {
                        result.setHash(HashUtil.hash("SHA-256", file));
                        hashed = true;
                    } catch (Exception ignored) { }
                    // The hash is tried before the package name, and the first input found in the
                    // entry list sets the result.
                    String[] inputs = new String[] {result.getHash(), result.getPackageName()};
                    for (String input : inputs) {
                        int index = entries.indexOf(new MalwareEntry(input));
                        if (index >= 0) {
                            result.setDetectionMethod(DetectionMethod.hashMatch());
                            result.setThreatLevel(ThreatLevel.MALWARE);
                            result.setMalwareName(entries.get(index).name);
                            break;
                        }
                    }
                } catch (Exception ignored) { }
                // Packages are counted even when checking them threw, so processedCount reaches
                // totalCount at the end of the loop unless it was cancelled.
                processedCount++;
                // A null result tells onProgressUpdate that the package is clean, so any threat
                // previously stored for it gets removed. A package whose file could not be hashed
                // is not known to be clean, so it keeps what was stored.
                AppResult finalResult = result.getThreatLevel() == ThreatLevel.NONE && hashed ? null : result;
                // publishProgress hands the item to the UI thread, and by the time it is handled,
                // processedCount may already have moved past this package.
                publishProgress(new ScanProgress(packageInfo.publicSourceDir, packageInfo.packageName, finalResult));
            }
            // Both lists are emptied whether the loop ended normally or broke on cancellation.
            entries.clear();
            packages.clear();
            return null;
        }

        @Override
        public void onProgressUpdate(ScanProgress... progress) {
            super.onProgressUpdate(progress);
            // Rounds the share done to a whole percent; for example, 3 of 8 packages gives 0.375 *
            // 100 = 37.5, which rounds to 38. totalCount is at least 1 here because an update
            // exists only for a listed package.
            long percent = Math.round(((double) processedCount / totalCount) * 100);
            String path = progress[0].path;
            String packageName = progress[0].packageName;
            AppResult appResult = progress[0].appResult;
            ScanTaskHost host = (ScanTaskHost) callback;
            boolean threatFound = false;
            if (appResult != null) {
                DeviceStatus status = DeviceStatus.instance;
                // A non-null result that is not a threat is neither added nor removed here, so
                // whatever was stored for it stays.
                if (appResult.isThreat()) {
                    // The host is flagged and the status notification shown only when addThreat
                    // returns true.
                    threatFound = status.addThreat(appResult, true);
                    if (threatFound) {
                        host.setThreatFound(true);
                        host.getService().showStatusNotification(true);
                    }
                }
            } else DeviceStatus.instance.removeThreat(packageName);
            try {
                // The home screen reference may have no referent, and any exception while updating
                // the screen is ignored so that the scan continues.
                if (host.getService().homeRef.get() != null) host.getService().homeRef.get().showScanStatus(path, threatFound);
            } catch (Exception ignored) { }
            // Updates happen only when the rounded percent changes, so there are at most 101 of
            // them however many packages are scanned.
            if (lastPercent != percent) {
                lastPercent = percent;
                String value = String.valueOf(percent);
                if (!host.isSilent()) {
                    NotificationCompat.Builder builder = host.getNotificationBuilder();
                    builder.setContentText(value + "%");
                    builder.setProgress(100, Integer.parseInt(value), false);
                    host.getService().notificationManager.notify(1002, builder.build());
                }
                try {
                    if (host.getService().homeRef.get() != null) host.getService().homeRef.get().showScanProgress(value);
                } catch (Exception ignored) { }
            }
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            ((ScanTaskHost) callback).finish(false);
            // The context reference is cleared in both end paths, and the null check keeps a
            // second call from failing.
            if (contextRef != null) {
                contextRef.clear();
                contextRef = null;
            }
            currentTask = null;
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            ((ScanTaskHost) callback).finish(true);
            if (contextRef != null) {
                contextRef.clear();
                contextRef = null;
            }
            currentTask = null;
        }

        /**
         * There is one ScanProgress for each package; a null appResult marks the package as clean.
         */
        public static class ScanProgress {
            public final String packageName;
            public final String path;
            public final AppResult appResult;

            public ScanProgress(String path, String packageName, AppResult appResult) {
                this.packageName = packageName;
                this.path = path;
                this.appResult = appResult;
            }
        }
    }
}
