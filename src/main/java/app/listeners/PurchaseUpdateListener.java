/*
 * Processes purchase updates. For each completed purchase it acknowledges it if needed, records
 * the matching plan in storage and clears the trial flag, then shows one dialog summing up the
 * batch. An empty batch or response code 7 triggers a fresh connection and purchase query instead,
 * and any other code other than 0 does nothing.
 */
package app.listeners;

import com.android.billingclient.api.Purchase;
import com.garbeto.spywarescanner.R;
import com.garbeto.spywarescanner.SubscriptionActivity;
import com.garbeto.spywarescanner.SubscriptionActivity.SubscriptionType;
import com.garbeto.spywarescanner.activity.ActivityInApp;
import com.garbeto.spywarescanner.service.FirebaseService;

import billing.AcknowledgeListener;
import billing.AcknowledgeParams;
import billing.BillingResult;
import billing.PurchasesResponseListener;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.List;

public class PurchaseUpdateListener implements PurchasesResponseListener {
    public final ActivityInApp activity;

    public PurchaseUpdateListener(ActivityInApp activity) {
        this.activity = activity;
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.responseCode == 0) {
            // With code 0 but no purchases, nothing is stored or shown; the state is read again
            // through connectAndQueryPurchases.
            if (purchases == null || purchases.isEmpty()) {
                SubscriptionActivity.connectAndQueryPurchases(activity, null);
                return;
            }

            boolean pending = false;
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    // Acknowledgement covers only purchases not yet acknowledged, but the plan
                    // below is stored for every purchased item either way.
                    if (!purchase.isAcknowledged()) {
                        String purchaseToken = purchase.getPurchaseToken();
                        // A missing token throws out of the loop, so later purchases are not
                        // processed and no dialog appears.
                        if (purchaseToken == null) {
                            throw new IllegalArgumentException("Purchase token must be set");
                        }

                        AcknowledgeParams ap = new AcknowledgeParams();
                        ap.purchaseToken = purchaseToken;

                        activity.billingClient.acknowledgePurchase(ap, activity.purchaseListener);
                    }
                    AcknowledgeListener listener = SubscriptionActivity.NO_OP_LISTENER;

                    // Each known SKU sets its plan, sets trial to false and calls
                    // updateTopicSubscription for free_user with false, while an unknown SKU
                    // changes nothing. With month then year purchased in one batch, Year is stored
                    // last and wins.
                    if (purchase.getSku().equals("com.garbeto.spywarescanner.sub.month")) {
                        activity.storage.putObject("subscription", SubscriptionType.Month);
                        activity.storage.putBoolean("trial", false);
                        FirebaseService.updateTopicSubscription("free_user", false);
                    } else if (purchase.getSku().equals("com.garbeto.spywarescanner.sub.year")) {
                        activity.storage.putObject("subscription", SubscriptionType.Year);
                        activity.storage.putBoolean("trial", false);
                        FirebaseService.updateTopicSubscription("free_user", false);
                    } else if (purchase.getSku().equals("com.garbeto.spywarescanner.sub.unlimited")) {
                        activity.storage.putObject("subscription", SubscriptionType.Lifetime);
                        activity.storage.putBoolean("trial", false);
                        FirebaseService.updateTopicSubscription("free_user", false);
                    }
                } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                    pending = true;
                }
            }
            MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(activity);
            // One pending purchase anywhere in the batch switches both title and message to the
            // pending texts. Otherwise the thank-you texts show, even if no item was in the
            // purchased state.
            dialog.setTitle(dialog.getContext().getString(pending ? R.string.inApp_pending : R.string.inApp_thankYou));
            dialog.setMessage(dialog.getContext().getString(pending ? R.string.dialog_inapp_desc_pending : R.string.inApp_applyChanges));
            dialog.setPositiveButton(android.R.string.ok, null);
            dialog.show();
        } else if (billingResult.responseCode == 7) {
            SubscriptionActivity.connectAndQueryPurchases(activity, null);
        }
    }
}
