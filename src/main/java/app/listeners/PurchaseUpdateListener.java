package app.listeners;

import com.android.billingclient.api.Purchase;
import com.garbeto.spywarescanner.R;
import com.garbeto.spywarescanner.SubscriptionActivity;
import com.garbeto.spywarescanner.SubscriptionActivity.SubscriptionType;
import com.garbeto.spywarescanner.activity.ActivityInApp;
import com.garbeto.spywarescanner.service.FirebaseService;

import java.util.List;

public class PurchaseUpdateListener implements f1.f_2 {
    public final ActivityInApp activity;

    public PurchaseUpdateListener(ActivityInApp activity) {
        this.activity = activity;
    }

    @Override
    public void a(f1.e_2 billingResult, List<Purchase> purchases) {
        if (billingResult.a == 0) {
            if (purchases == null || purchases.isEmpty()) {
                SubscriptionActivity.connectAndQueryPurchases(activity, null);
                return;
            }

            boolean pending = false;
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    if (!purchase.isAcknowledged()) {
                        String purchaseToken = purchase.getPurchaseToken();
                        if (purchaseToken == null) {
                            throw new IllegalArgumentException("Purchase token must be set");
                        }

                        f1.a_2 ap = new f1.a_2();
                        ap.a = purchaseToken;

                        activity.billingClient.a(ap, activity.purchaseListener);
                    }
                    f1.b_2 listener = SubscriptionActivity.NO_OP_LISTENER;

                    if (purchase.getSku().equals("com.garbeto.spywarescanner.sub.month")) {
                        activity.prefs.putEnum("subscription", SubscriptionType.Month);
                        activity.prefs.putBoolean("trial", false);
                        FirebaseService.updateTopicSubscription("free_user", false);
                    } else if (purchase.getSku().equals("com.garbeto.spywarescanner.sub.year")) {
                        activity.prefs.putEnum("subscription", SubscriptionType.Year);
                        activity.prefs.putBoolean("trial", false);
                        FirebaseService.updateTopicSubscription("free_user", false);
                    } else if (purchase.getSku().equals("com.garbeto.spywarescanner.sub.unlimited")) {
                        activity.prefs.putEnum("subscription", SubscriptionType.Lifetime);
                        activity.prefs.putBoolean("trial", false);
                        FirebaseService.updateTopicSubscription("free_user", false);
                    }
                } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                    pending = true;
                }
            }
            t1.a_2 dialog = new t1.a_2(activity);
            dialog.g(dialog.a.a.getString(pending ? R.string.inApp_pending : R.string.inApp_thankYou));
            dialog.c(dialog.a.a.getString(pending ? R.string.dialog_inapp_desc_pending : R.string.inApp_applyChanges));
            dialog.e(android.R.string.ok, null);
            dialog.b();
        } else if (billingResult.a == 7) {
            SubscriptionActivity.connectAndQueryPurchases(activity, null);
        }
    }
}
