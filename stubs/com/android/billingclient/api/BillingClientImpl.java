// Stand-in for the Play billing client and service: lists the products of products.json, answers unpaid
// (a buy is refused as billing unavailable) and owns no purchase unless a test adds one to `purchases`.
package com.android.billingclient.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import billing.AcknowledgeListener;
import billing.AcknowledgeParams;
import billing.BillingResult;
import billing.BillingSetupListener;
import billing.PurchasesBroadcastReceiver;
import billing.PurchasesResponseListener;
import billing.StandardResults;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class BillingClientImpl extends BillingClient {
    /** Test hook: the purchases the account owns; only a test's own call adds one. */
    public static final List<Purchase> purchases = new ArrayList<>();

    public final String b;
    public final Receivers d = new Receivers();
    public final Context e;
    // what the service supports: subscriptions only
    public boolean h = true, i, k, l, n, o, p, q;
    private boolean connected;

    public static class Receivers {
        public BroadcastReceiver l;
    }

    public BillingClientImpl(String libraryVersion, Context context, PurchasesResponseListener listener) {
        this.b = libraryVersion;
        this.e = context;
        this.d.l = new PurchasesBroadcastReceiver(listener);
    }

    /** Connects to the local service; like the client, it answers on the main thread. */
    public void startConnection(final BillingSetupListener listener) {
        connected = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSetupFinished(StandardResults.OK);
            }
        });
    }

    @Override
    public void endConnection() {
        connected = false;
    }

    public boolean d() {
        return connected;
    }

    public BillingResult f() {
        return connected ? StandardResults.OK : StandardResults.SERVICE_DISCONNECTED;
    }

    /** Reports a purchase flow result to the purchases listener. */
    public void h(BillingResult result) {
        ((PurchasesBroadcastReceiver) d.l).listener.onPurchasesUpdated(result, null);
    }

    /** Runs a service call; the local service answers at once, so the timeout never fires. */
    public <T> Future<T> i(Callable<T> task, long timeoutMillis, Runnable onTimeout) {
        // Runs the task on the calling thread and ignores timeoutMillis and onTimeout; the billing
        // library runs it on a background executor with a timeout.
        FutureTask<T> future = new FutureTask<>(task);
        future.run();
        return future;
    }

    @Override
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!connected) {
            return new Purchase.PurchasesResult(StandardResults.SERVICE_DISCONNECTED, null);
        }
        List<Purchase> owned = new ArrayList<>();
        for (Purchase purchase : purchases) {
            JSONObject product = product(purchase.getSku());
            if (product != null && skuType.equals(product.optString("type"))) {
                owned.add(purchase);
            }
        }
        return new Purchase.PurchasesResult(StandardResults.OK, owned);
    }

    @Override
    public void acknowledgePurchase(AcknowledgeParams params, AcknowledgeListener listener) {
        // The connection state is not checked here; the billing library answers
        // SERVICE_DISCONNECTED while disconnected.
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                purchase.acknowledged = true;
                listener.onAcknowledged(StandardResults.OK);
                return;
            }
        }
        listener.onAcknowledged(StandardResults.ITEM_NOT_OWNED);
    }

    /** The service's answer to a buy request: no payment can be made here. */
    public Bundle getBuyIntent(SkuDetails skuDetails, String skuType) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", StandardResults.BILLING_UNAVAILABLE.responseCode);
        bundle.putString("DEBUG_MESSAGE", "Billing is unavailable: " + skuDetails.getSku() + " (" + skuType + ") can't be bought");
        return bundle;
    }

    public static JSONArray catalogue() {
        try (InputStream in = BillingClientImpl.class.getResourceAsStream("products.json")) {
            return new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("products.json unreadable", e);
        }
    }

    static JSONObject product(String sku) {
        JSONArray products = catalogue();
        for (int j = 0; j < products.length(); j++) {
            if (products.optJSONObject(j).optString("productId").equals(sku)) {
                return products.optJSONObject(j);
            }
        }
        return null;
    }
}
