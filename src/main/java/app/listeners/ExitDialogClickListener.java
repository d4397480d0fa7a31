/*
 * Handles the exit dialog button. A running scan task is cancelled and cleared, and only when no
 * task was running is the home scan state reset and notification 1002 removed.
 */
package app.listeners;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;

import app.monitor.AppScanner;

import com.garbeto.spywarescanner.activity.Home;

public class ExitDialogClickListener implements DialogInterface.OnClickListener {

    public final Home home;

    public ExitDialogClickListener(Home home) {
        this.home = home;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        boolean stopped = false;
        // Clearing currentTask to null right after cancel means a second tap takes the reset
        // branch.
        if (AppScanner.currentTask != null) {
            AppScanner.currentTask.cancel(true);
            AppScanner.currentTask = null;
            stopped = true;
        }
        if (!stopped) {
            home.resetScanState(true);
            try {
                ((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE))
                        .cancel(1002);
            } catch (Exception ignored) {
            }
        }
    }

}
