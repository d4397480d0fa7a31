/*
 * Broadcast receiver that redraws the service's status notification, passing false, on any intent
 * it receives; the intent's content is not examined.
 */
package app.service.callbacks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garbeto.spywarescanner.service.RunningService;

public class RefreshReceiver extends BroadcastReceiver {
    public final RunningService service;

    public RefreshReceiver(RunningService service) {
        super();
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        service.showStatusNotification(false);
    }
}
