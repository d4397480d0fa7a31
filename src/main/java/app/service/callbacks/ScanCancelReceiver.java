/*
 * Broadcast receiver that cancels a running scan. If AppScanner has a current task, that task is
 * cancelled with interruption and cleared; otherwise the service is told to finish the scan.
 */
package app.service.callbacks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garbeto.spywarescanner.service.RunningService;

import app.monitor.AppScanner;

public class ScanCancelReceiver extends BroadcastReceiver {
    public final RunningService service;

    public ScanCancelReceiver(RunningService service) {
        super();
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean cancelled = false;
        if (AppScanner.currentTask != null) {
            AppScanner.currentTask.cancel(true);
            // Clearing the task means a later cancel broadcast goes to finishScan instead of
            // cancelling the same task again.
            AppScanner.currentTask = null;
            cancelled = true;
        }
        if (!cancelled) {
            RunningService.finishScan(service, true, false);
        }
    }
}
