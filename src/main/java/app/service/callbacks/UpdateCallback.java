/*
 * Reports a signature update result in the given context. A download shows the update
 * notification; otherwise a short toast appears, but only when showErrors is set. Background
 * requests with connectivity then broadcast a check-background scan.
 */
package app.service.callbacks;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.garbeto.spywarescanner.R;
import com.garbeto.spywarescanner.service.RunningService;

import util.ConnectivityUtils;
import util.ScanCallback;

public class UpdateCallback implements ScanCallback.Listener {
    public final Context context;
    public final boolean showErrors;

    public UpdateCallback(Context context, boolean showErrors) {
        this.context = context;
        this.showErrors = showErrors;
    }

    @Override
    public void onUpdateResult(String version, boolean downloaded, boolean isBackgroundRequest) {
        if (downloaded) {
            RunningService.showSignatureUpdateNotification(context);
        } else if (showErrors) {
            Toast.makeText(context, context.getString(R.string.no_dd_live_signature_update), Toast.LENGTH_SHORT).show();
        }
        if (isBackgroundRequest && ConnectivityUtils.isConnected(context)) {
            context.sendBroadcast(
                new Intent("com.garbeto.spywarescanner.scan")
                    .putExtra("check-background", true)
            );
        }
    }

    @Override
    public void onUpdateFailed() {
        // Callers with showErrors unset get no feedback on failure.
        if (showErrors) {
            Toast.makeText(context, R.string.error_update, Toast.LENGTH_SHORT).show();
        }
    }
}
