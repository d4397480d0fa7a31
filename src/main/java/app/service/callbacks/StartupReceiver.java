/*
 * Broadcast receiver that, unless the lifetime subscription check passes, queries purchases with
 * no click listener and schedules the daily alarm.
 */
package app.service.callbacks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garbeto.spywarescanner.SubscriptionActivity;
import com.garbeto.spywarescanner.service.RunningService;

public class StartupReceiver extends BroadcastReceiver {

    public StartupReceiver(RunningService service) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!SubscriptionActivity.isLifetime(context)) {
            SubscriptionActivity.connectAndQueryPurchases(context, null);
            RunningService.scheduleDailyAlarm(context);
        }
    }
}
