/*
 * Reads the user's purchases from a billing client, records the highest paid tier in preferences,
 * and answers whether a tier is held. connectAndQueryPurchases opens a client and, once setup
 * reports response code 0, calls recordPurchases. That method queries in-app items and then
 * subscriptions, acknowledges each purchased item not yet acknowledged, and writes the tier plus
 * the "free_user" topic state. isSubscribed and isLifetime parse the stored "subscription" value
 * with Gson, and onCreate caches the first in subscribed.
 */
package com.garbeto.spywarescanner;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.Purchase;
import com.garbeto.spywarescanner.service.FirebaseService;
import com.google.gson.Gson;

import billing.AcknowledgeListener;
import billing.AcknowledgeParams;
import billing.BillingResult;
import billing.BillingSetupListener;
import billing.PurchasesResponseListener;

import base.BaseActivity;
import base.PreferenceStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Activity base that reads and records the user's subscription state.
 */
public class SubscriptionActivity extends BaseActivity {

    /**
     * One shared listener serves every acknowledge call; its result is dropped, so recordPurchases
     * neither waits for nor checks acknowledgement.
     */
    public static final AcknowledgeListener NO_OP_LISTENER = new AcknowledgeListener() {
        @Override
        public void onAcknowledged(BillingResult ignored) {
            // We don't care about the acknowledge response.
        }
    };
    public boolean subscribed = false;

    /**
     * Expects a connected client; connectAndQueryPurchases calls it only after setup succeeds and
     * ends the connection afterwards. SKUs of purchased items from both queries are pooled in
     * currentSubs, so a tier is found whether it was bought in-app or as a subscription.
     */
    public static void recordPurchases(Context context, BillingClient client) {
        PreferenceStore prefs = new PreferenceStore(context);
        List<String> currentSubs = new ArrayList<>();

        Purchase.PurchasesResult result = client.queryPurchases("inapp");

        // With any other response code the in-app list is skipped, and only the subscription query
        // can contribute.
        if (result.billingResult.responseCode == 0) {

            List<Purchase> list = result.purchasesList;
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    Purchase purchase = list.get(i);
                    // 1 is purchased
                    if (purchase.getPurchaseState() == 1) {
                        currentSubs.add(purchase.getSku());

                        // Acknowledge the purchase if it wasn't already acknowledged
                        if (!purchase.isAcknowledged()) {
                            String str = purchase.getPurchaseToken();
                            // A null token throws before the tier is written, so the stored tier
                            // keeps its old value; connectAndQueryPurchases catches the throw.
                            if (str == null) {
                                throw new IllegalArgumentException("Purchase token must be set");
                            }
                            AcknowledgeParams params = new AcknowledgeParams();
                            params.purchaseToken = str;
                            client.acknowledgePurchase(params, NO_OP_LISTENER);
                        }
                    }
                }
            }
        }

        result = client.queryPurchases("subs");

        if (result.billingResult.responseCode == 0) {

            List<Purchase> list = result.purchasesList;
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    Purchase purchase = list.get(i);
                    // 1 is purchased
                    if (purchase.getPurchaseState() == 1) {
                        currentSubs.add(purchase.getSku());

                        // Acknowledge the purchase if it wasn't already acknowledged
                        if (!purchase.isAcknowledged()) {
                            String str = purchase.getPurchaseToken();
                            if (str == null) {
                                throw new IllegalArgumentException("Purchase token must be set");
                            }
                            AcknowledgeParams params = new AcknowledgeParams();
                            params.purchaseToken = str;
                            client.acknowledgePurchase(params, NO_OP_LISTENER);
                        }
                    }
                }
            }
        }

        // Tiers are checked from highest to lowest, so one SKU decides: with both the month and
        // year SKUs present, the stored type is Year.
        if (currentSubs.contains("com.garbeto.spywarescanner.sub.unlimited")) {
            prefs.putObject("subscription", SubscriptionType.Lifetime);
            // Only paid tiers clear the trial flag; the None branch leaves trial unchanged.
            prefs.putBoolean("trial", false);
            FirebaseService.updateTopicSubscription("free_user", false);
        } else if (currentSubs.contains("com.garbeto.spywarescanner.sub.year")) {
            prefs.putObject("subscription", SubscriptionType.Year);
            prefs.putBoolean("trial", false);
            FirebaseService.updateTopicSubscription("free_user", false);
        } else if (currentSubs.contains("com.garbeto.spywarescanner.sub.month")) {
            prefs.putObject("subscription", SubscriptionType.Month);
            prefs.putBoolean("trial", false);
            FirebaseService.updateTopicSubscription("free_user", false);
        } else {
            // No matching SKU, including when both queries fail, stores None and passes true for
            // the "free_user" topic.
            prefs.putObject("subscription", SubscriptionType.None);
            FirebaseService.updateTopicSubscription("free_user", true);
        }
    }

    /**
     * onDone may be null. When set, it runs with a null view after setup finishes, on disconnect,
     * or when building the client throws.
     */
    public static void connectAndQueryPurchases(Context context, View.OnClickListener onDone) {
        try {
            // Purchase updates are ignored; state is read only through the queries in
            // recordPurchases.
            PurchasesResponseListener purchasesResponseListener =
                    new PurchasesResponseListener() {
                           @Override
                           public void onPurchasesUpdated(BillingResult ignored, List<Purchase> list) {
                                // Purchase updates are not tracked here.
                           }
                    };
            // A null context throws into the catch below, which still calls onDone.
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            } else {
                BillingClientImpl newClient = new BillingClientImpl(null, context,
                        purchasesResponseListener);

                BillingClient client = newClient;
                newClient.startConnection(new BillingSetupListener() {
                    @Override
                    public void onDisconnected() {
                        if (onDone != null) {
                            onDone.onClick(null);
                        }
                        client.endConnection();
                    }

                    @Override
                    public void onSetupFinished(BillingResult billingResult) {
                        // Purchases are recorded only on response code 0; any other code skips
                        // recording but still notifies and disconnects.
                        if (billingResult.responseCode == 0) {
                            // We're connected!
                            try {
                                recordPurchases(context, client);
                            } catch (Throwable error) {
                                // Failures while recording purchases are ignored
                            }
                        }
                        if (onDone != null) {
                            onDone.onClick(null);
                        }
                        // The connection is ended after each setup attempt, so every call to this
                        // method opens a fresh client.
                        client.endConnection();
                    }
                });
            }

        } catch (Throwable error) {
            // Billing could not be set up; still notify the caller
            if (onDone != null) {
                onDone.onClick(null);
            }
        }
    }

    public static boolean isSubscribed(Context context) {
        boolean result = false;
        try {
            // An absent key yields an empty string, which Gson parses to null; requireNonNull then
            // throws and the result stays false. Malformed JSON is also caught and gives false.
            String _subscription = PreferenceManager.getDefaultSharedPreferences(context).getString("subscription", "");
            SubscriptionType subscription = (new Gson()).fromJson(_subscription, SubscriptionType.class);
            Objects.requireNonNull(subscription);
            // None, or any value that is not a paid tier, counts as unsubscribed.
            result = subscription == SubscriptionType.Month ||
                    subscription == SubscriptionType.Year ||
                    subscription == SubscriptionType.Lifetime;
        } catch (Exception ignored) { }
        return result;
    }

    public static boolean isLifetime(Context context) {
        boolean result = false;
        // isSubscribed guards the second parse, so a missing or unreadable value returns false
        // without reaching it.
        if (isSubscribed(context)) {
            try {
                String _subscription = PreferenceManager.getDefaultSharedPreferences(context).getString("subscription", "");
                SubscriptionType subscription = (new Gson()).fromJson(_subscription, SubscriptionType.class);
                Objects.requireNonNull(subscription);
                result = subscription == SubscriptionType.Lifetime;
            } catch (Exception ignored) {}
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reflects the stored preference as it was when the activity was created.
        subscribed = isSubscribed(this);
    }

    /**
     * Subscription tiers, each with a readable label resource.
     */
    public enum SubscriptionType {

        /**
         * None holds 0 rather than a string resource id, unlike the paid tiers.
         */
        None(0),
        Month(R.string.month),
        Year(R.string.year),
        Lifetime(R.string.unlimited);

        private int readable;

        SubscriptionType(int readable) {
            this.readable = readable;
        }

        public int getReadable() {
            return readable;
        }
    }
}
