/*
 * Handles the billing setup callback by asking for product details once the connection succeeds.
 * It reads the saved plan, then issues one query for the one-time product and one for the two
 * subscriptions, passing the plan to each. A failed setup or a disconnect calls updatePrices with
 * an empty string instead.
 */
package app.listeners;

import com.garbeto.spywarescanner.SubscriptionActivity;
import com.garbeto.spywarescanner.SubscriptionActivity.SubscriptionType;
import com.garbeto.spywarescanner.activity.ActivityInApp;

import billing.AcknowledgeListener;
import billing.BillingResult;
import billing.BillingSetupListener;
import billing.SkuQueryParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BillingConnectionListener implements BillingSetupListener {
    public final ActivityInApp activity;

    public BillingConnectionListener(ActivityInApp activity) {
        this.activity = activity;
    }

    @Override
    public void onDisconnected() {
        activity.updatePrices("");
    }

    @Override
    public void onSetupFinished(BillingResult billingResult) {
        if (billingResult.responseCode == 0) {
            // None stays the plan when reading the stored subscription throws, so the queries
            // still run.
            SubscriptionType plan = SubscriptionType.None;
            try {
                plan = (SubscriptionType) activity.storage.getObject("subscription", SubscriptionType.class);
            } catch (Exception ignore) {
            }

            AcknowledgeListener listener = SubscriptionActivity.NO_OP_LISTENER;
            List<String> skuList = Collections.singletonList("com.garbeto.spywarescanner.sub.unlimited");
            // Copying into an ArrayList gives the params a resizable list instead of the
            // fixed-size lists from Collections.singletonList and Arrays.asList.
            ArrayList<String> skuListCopy = new ArrayList<>(skuList);

            SkuQueryParams inAppParams = new SkuQueryParams();
            inAppParams.skuType = "inapp";
            inAppParams.skus = skuListCopy;
            // The "inapp" query covers only the unlimited product, and the "subs" query below
            // covers month and year.
            ActivityInApp.querySkuDetails(activity, inAppParams, plan);

            skuList = Arrays.asList("com.garbeto.spywarescanner.sub.month",
                    "com.garbeto.spywarescanner.sub.year");
            skuListCopy = new ArrayList<>(skuList);

            SkuQueryParams subsParams = new SkuQueryParams();
            subsParams.skuType = "subs";
            subsParams.skus = skuListCopy;
            ActivityInApp.querySkuDetails(activity, subsParams, plan);
        } else {
            activity.updatePrices("");
        }
    }
}
