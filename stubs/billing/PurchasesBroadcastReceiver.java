// Stand-in for the Play billing client's receiver of purchase results; it hands them to its listener.
package billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import logging.BillingLog;

public class PurchasesBroadcastReceiver extends BroadcastReceiver {
    public final PurchasesResponseListener listener;

    public PurchasesBroadcastReceiver(PurchasesResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        BillingResult result = new BillingResult();
        result.responseCode = BillingLog.getResponseCode(intent.getExtras(), "BillingBroadcastManager");
        // Always null here; the billing client parses purchases from extras.
        listener.onPurchasesUpdated(result, null);
    }
}
