/*
 * Reacts to a signature update result for the service. A download shows the signature update
 * notification, and a background request with connectivity triggers a scan broadcast flagged
 * check-background. Update failures are ignored.
 */
package app.service.callbacks;

import android.content.Intent;

import com.garbeto.spywarescanner.service.RunningService;

import util.ConnectivityUtils;
import util.ScanCallback;

public class ScanCompleteListener implements ScanCallback.Listener {
    public final RunningService service;

    public ScanCompleteListener(RunningService service) {
        this.service = service;
    }

    @Override
    public void onUpdateResult(String version, boolean downloaded, boolean isBackgroundRequest) {
        if (downloaded) {
            RunningService.showSignatureUpdateNotification(service);
        }
        // Both conditions are needed: without a connection, no scan broadcast is sent, even for a
        // background request.
        if (isBackgroundRequest && ConnectivityUtils.isConnected(service)) {
            service.sendBroadcast(
                new Intent("com.garbeto.spywarescanner.scan")
                    .putExtra("check-background", true)
            );
        }
    }

    @Override
    public void onUpdateFailed() {
    }
}
