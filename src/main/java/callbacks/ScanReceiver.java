/*
 * Broadcast receiver that starts a scan task on the service and serves as that task's host.
 * onReceive resets the per-scan flags, marks the service busy, builds an ongoing indeterminate
 * notification and runs AppScanner.ScanTask on AppScanner.executor. The task reads silent and the
 * builder through the host methods, reports threats through setThreatFound and ends by calling
 * finish.
 */
package callbacks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.garbeto.spywarescanner.R;
import com.garbeto.spywarescanner.service.RunningService;
import com.garbeto.spywarescanner.utility.NotificationPriority;

import app.monitor.AppScanner;
import app.service.callbacks.ScanTaskHost;
import util.ScanCallback;

/**
 * Starts a full scan on the "com.garbeto.spywarescanner.scan" broadcast. A "check-background" scan
 * is silent and shows its result only when it found a threat.
 */
public class ScanReceiver extends BroadcastReceiver implements ScanTaskHost, ScanCallback.ProgressHolder {
    public final RunningService service;
    public NotificationCompat.Builder notificationBuilder;
    public boolean silent;
    public boolean threatFound;

    public ScanReceiver(RunningService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // One scan at a time
        if (AppScanner.currentTask != null) return;
        // A missing extra means a normal, visible scan.
        silent = intent.getBooleanExtra("check-background", false);
        // Cleared for each scan so a threat found in an earlier run does not carry over.
        threatFound = false;
        service.scanInProgress = true;
        notificationBuilder = RunningService.createNotificationBuilder(service, "scan", "Scan", NotificationPriority.LOW);
        notificationBuilder.setContentTitle(service.getString(R.string.scanning_device));
        notificationBuilder.setProgress(100, 0, true);
        notificationBuilder.setOngoing(true);
        // currentTask is set before the task starts, so a broadcast that arrives in the meantime
        // is dropped by the check above.
        AppScanner.currentTask = new AppScanner.ScanTask(service, this);
        AppScanner.currentTask.executeOnExecutor(AppScanner.executor);
    }

    @Override
    public boolean isSilent() {
        return silent;
    }

    @Override
    public Context getContext() {
        return service;
    }

    @Override
    public RunningService getService() {
        return service;
    }

    @Override
    public NotificationCompat.Builder getNotificationBuilder() {
        return notificationBuilder;
    }

    @Override
    public void setThreatFound(boolean threatFound) {
        this.threatFound = threatFound;
    }

    @Override
    public void finish(boolean cancelled) {
        // The last argument is true only for a scan that was not cancelled and that either was
        // visible or found a threat: silent with no threat gives false, silent with a threat gives
        // true, and any cancelled scan gives false.
        RunningService.finishScan(service, cancelled, !cancelled && (!silent || threatFound));
    }
}
