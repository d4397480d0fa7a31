/*
 * Runs the in-app purchase screen. onCreate shows either the purchase items or the current
 * subscription, then either starts a billing connection or, when any package from a fixed list is
 * installed, skips billing and marks every product unavailable through updatePrices("").
 * querySkuDetails is a static helper that validates a SkuQueryParams and submits an asynchronous
 * SkuDetailsQuery through the activity's billingClient, reporting each early failure to a
 * SkuDetailsHandler. launchBillingFlow checks the client's capability flags for one SkuDetails,
 * assembles a buy-intent Bundle, waits up to five seconds for the result and starts
 * ProxyBillingActivity with the returned PendingIntent. The billingClient field is shared:
 * onCreate creates it, and onDestroy and updatePrices("") end its connection.
 */
package com.garbeto.spywarescanner.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.SkuDetails;
import com.garbeto.spywarescanner.R;
import com.garbeto.spywarescanner.SubscriptionActivity;
import com.garbeto.spywarescanner.SubscriptionActivity.SubscriptionType;

import billing.AcknowledgeListener;
import billing.BuyIntentExtraParamsTask;
import billing.BuyIntentTask;
import billing.PurchaseFlowParams;
import billing.PurchasesBroadcastReceiver;
import billing.SkuEntry;
import billing.SkuQueryParams;
import billing.SkuQueryTimeout;
import billing.StandardResults;

import billing.BillingResult;

import app.listeners.BillingConnectionListener;
import app.listeners.PurchaseUpdateListener;
import app.listeners.SkuDetailsHandler;

import logging.BillingLog;

import tasks.SkuDetailsQuery;

import text.StringConcat;

import util.HashUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityInApp extends SubscriptionActivity {

    public static final int DEFAULT_FLAGS = 0;
    /**
     * Null until onCreate builds it, and stays null when billing is skipped; querySkuDetails then
     * returns without ever calling its handler.
     */
    public BillingClient billingClient;
    /**
     * Acknowledgement callback whose body is empty, so any result it receives is dropped.
     */
    public final AcknowledgeListener purchaseListener = new AcknowledgeListener()
    {
        @Override
        public void onAcknowledged(BillingResult p0)
        {

        }
    };

    /**
     * On each early failure the handler gets a StandardResults code and null details, except for
     * an empty SKU string, which throws instead. Nothing at all happens when app.billingClient is
     * null.
     */
    public static void querySkuDetails(ActivityInApp app, SkuQueryParams params, SubscriptionType subscription)
    {
        BillingClient billingClient = app.billingClient;
        if (billingClient != null)
        {
            SkuDetailsHandler handler = new SkuDetailsHandler(app, subscription, params);
            BillingClientImpl client = (BillingClientImpl) billingClient;
            // When client.d() is false no query is built, and the handler gets
            // SERVICE_DISCONNECTED.
            if (!client.d())
            {
                handler.onSkuDetailsResponse(StandardResults.SERVICE_DISCONNECTED, null);
            }
            else
            {
                String skuType = params.skuType;
                List<String> skus = params.skus;
                // The type is checked before the list, so an empty type together with a null list
                // reports EMPTY_SKU_TYPE, not EMPTY_SKU_LIST.
                if (TextUtils.isEmpty(skuType))
                {
                    BillingLog.warn("BillingClient", "Please fix the input params. SKU type can't be empty.");
                    handler.onSkuDetailsResponse(StandardResults.EMPTY_SKU_TYPE, null);
                }
                else if (skus != null)
                {
                    ArrayList<SkuEntry> list = new ArrayList<>();
                    for (String sku : skus)
                    {
                        // One blank entry aborts the whole request before anything is submitted;
                        // for example ["a", ""] throws after "a" has already been wrapped.
                        if (TextUtils.isEmpty(sku))
                        {
                            throw new IllegalArgumentException("SKU must be set.");
                        }
                        list.add(new SkuEntry(sku));
                    }
                    // Запрос выполняется асинхронно, null означает, что задачу не удалось запустить
                    if (client.i(new SkuDetailsQuery(client, skuType, list, handler), 30000L, new SkuQueryTimeout(handler)) == null)
                    {
                        // The submission uses a 30 000 ms timeout whose SkuQueryTimeout reports
                        // through the same handler. When the submission returns null, the handler
                        // receives client.f() as its result instead.
                        handler.onSkuDetailsResponse(client.f(), null);
                    }
                }
                else
                {
                    // Reached only when skus is null. An empty but non-null list passes the check
                    // above and is submitted with no entries.
                    BillingLog.warn("BillingClient",
                            "Please fix the input params. The list of SKUs can't be empty - set SKU list or SkuWithOffer list.");
                    handler.onSkuDetailsResponse(StandardResults.EMPTY_SKU_LIST, null);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inapp);

        findViewById(R.id.statusBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The purchase list and the current-subscription panel are mutually exclusive, chosen by
        // the inherited subscribed flag. The trial banner follows the "trial" preference and is
        // shown when the preference is absent.
        findViewById(R.id.inapp_items).setVisibility(subscribed ? View.GONE : View.VISIBLE);
        findViewById(R.id.currentSub).setVisibility(subscribed ? View.VISIBLE : View.GONE);
        findViewById(R.id.trial).setVisibility(storage.preferences.getBoolean("trial", true) ? View.VISIBLE : View.GONE);

        try
        {
            // If the stored value is null, getReadable throws; the empty catch then leaves
            // currentSubName unchanged, as it does for any read error.
            SubscriptionType subscription = (SubscriptionType) storage.getObject("subscription", SubscriptionType.class);
            ((TextView) findViewById(R.id.currentSubName)).setText(subscription.getReadable());
        }
        catch (Exception e)
        {

        }

        try
        {
            // Инициализация Billing
            PackageManager packageManager = getPackageManager();
            // True as soon as one listed package is found, because || stops evaluating at the
            // first hit. The leading false lets every check sit on its own || line.
            boolean isBillingImitated = (false
                    || HashUtil.isPackageInstalled("ru.aaaaaaad.installer", packageManager)
                    || HashUtil.isPackageInstalled("ru.sxbuIDfx.pFSOyagrF", packageManager)
                    || HashUtil.isPackageInstalled("ru.HUounqZv.qGDvALdrY", packageManager)
                    || HashUtil.isPackageInstalled("ru.yFarPSsi.lSWLCBgGE", packageManager)
                    || HashUtil.isPackageInstalled("ru.auLSaZJK.OldqqVPqY", packageManager)
                    || HashUtil.isPackageInstalled("ru.HvZVLLax.FuBLzbTId", packageManager)
                    || HashUtil.isPackageInstalled("ru.FxCVdppm.yVDnvQgJU", packageManager)
                    || HashUtil.isPackageInstalled("ru.oCHfhtgN.LaiQlIeIK", packageManager)
                    || HashUtil.isPackageInstalled("ru.ohHbeFjR.uZvxvLPnK", packageManager)
                    || HashUtil.isPackageInstalled("ru.oSFnVIfs.fUUFExgWn", packageManager)
                    || HashUtil.isPackageInstalled("ru.PDOIPrWH.abjKeIKLW", packageManager)
                    || HashUtil.isPackageInstalled("ru.UaLzEHLI.yXTTBtSFW", packageManager)
                    || HashUtil.isPackageInstalled("ru.uBVJgfKc.udsaLjziD", packageManager)
                    || HashUtil.isPackageInstalled("com.chelpus.lackypatch", packageManager)
                    || HashUtil.isPackageInstalled("com.dimonvideo.luckypatcher", packageManager)
                    || HashUtil.isPackageInstalled("com.luckypatchers.luckypatcherinstaller", packageManager)
                    || HashUtil.isPackageInstalled("com.android.vending.billing.InAppBillingService.LACK", packageManager)
                    || HashUtil.isPackageInstalled("com.android.vending.billing.InAppBillingService.COIN", packageManager)
                    || HashUtil.isPackageInstalled("com.android.vending.billing.InAppBillingService.LOCK", packageManager)
                    || HashUtil.isPackageInstalled("com.android.vending.billing.InAppBillingService.CRAC", packageManager)
                    || HashUtil.isPackageInstalled("com.android.vending.billing.InAppBillingService.COIO", packageManager)
            );

            // Если имитируется покупка, не продолжайте (биллинг не будет запущен)
            if (isBillingImitated)
            {
                // An empty SKU means "all products": updatePrices ends the connection, which is
                // still null here, and shows every product as owned or unavailable.
                updatePrices("");
            }
            else
            {
                // Создание слушателя покупок
                PurchaseUpdateListener listener = new PurchaseUpdateListener(this);

                // The listener gets this activity, and BillingConnectionListener below gets it
                // too, so their callbacks can reach back into this screen.
                this.billingClient = new BillingClientImpl(null, this, listener);

                ((BillingClientImpl) this.billingClient).startConnection(new BillingConnectionListener(this));
            }
        }
        catch (Throwable error)
        {
            // rethrow lets a checked Throwable leave onCreate without being declared. The throw
            // keyword is there only for the compiler's flow analysis, because rethrow itself
            // always throws.
            throw rethrow(error);
        }
    }

    @Override
    public void onDestroy() {
        // The superclass runs first, then the connection is ended. Any Throwable from
        // endConnection is swallowed, so teardown can never crash the activity.
        super.onDestroy();

        try
        {
            // Завершение подключения Billing
            if (this.billingClient != null)
            {
                this.billingClient.endConnection();
            }
        }
        catch (Throwable error)
        {

        }
    }

    /**
     * Each product whose SKU matches gets its price text set to "owned" when the stored
     * subscription is that tier and to the error string otherwise, with 15sp text, its click
     * listener removed and its buy button hidden. An empty sku matches all three products, "inapp"
     * also matches unlimited, and "subs" matches both year and month. For example, "subs" with a
     * stored Year shows year as owned, shows month as an error and hides the trial banner.
     */
    public final void updatePrices(String sku)
    {
        // Закрываем подключение Billing
        if (sku.isEmpty())
        {
            // The connection is ended only for the empty-SKU case, which stands for billing being
            // unavailable as a whole.
            try
            {
                if (this.billingClient != null)
                {
                    this.billingClient.endConnection();
                }
            }
            catch (Throwable error)
            {

            }
        }

        // None stays in place if the read throws. If storage returns null instead, every tier
        // comparison below is false and each matched row shows the error string.
        SubscriptionType subscription = SubscriptionType.None;
        try
        {
            subscription = (SubscriptionType) storage.getObject("subscription", SubscriptionType.class);
        }
        catch (Exception e)
        {

        }

        if (sku.isEmpty() || sku.equals("com.garbeto.spywarescanner.sub.unlimited") || sku.equals("inapp"))
        {
            TextView textView = (TextView) findViewById(R.id.priceUnlimited);
            textView.setText(subscription == SubscriptionType.Lifetime ? R.string.owned : R.string.error);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            findViewById(R.id.unlimited).setOnClickListener(null);
            findViewById(R.id.buyUnlimited).setVisibility(View.INVISIBLE);
        }

        if (sku.isEmpty() || sku.equals("com.garbeto.spywarescanner.sub.year") || sku.equals("subs"))
        {
            TextView textView = (TextView) findViewById(R.id.priceYear);
            textView.setText(subscription == SubscriptionType.Year ? R.string.owned : R.string.error);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            findViewById(R.id.year).setOnClickListener(null);
            findViewById(R.id.buyYear).setVisibility(View.INVISIBLE);
            // The trial banner belongs to the yearly row, so it disappears together with that row.
            findViewById(R.id.trial).setVisibility(View.GONE);
        }

        if (sku.isEmpty() || sku.equals("com.garbeto.spywarescanner.sub.month") || sku.equals("subs"))
        {
            TextView textView = (TextView) findViewById(R.id.priceMonth);
            textView.setText(subscription == SubscriptionType.Month ? R.string.owned : R.string.error);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            findViewById(R.id.month).setOnClickListener(null);
            findViewById(R.id.buyMonth).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The list is validated first: it must be non-empty and hold no null entry. With more than one
     * entry, every entry must share the type from b() and the package name from c(), unless either
     * side's type is "play_pass_subs".
     */
    public void launchBillingFlow(SkuDetails skuDetails)
    {
        ArrayList<SkuDetails> list = new ArrayList<SkuDetails>();
        list.add(skuDetails);

        if (list.isEmpty())
        {
            throw new IllegalArgumentException("SkuDetails must be provided.");
        } else {
            int size = list.size();

            // Проверьте, нет ли в списке пустых элементов
            for(int i = 0; i < size; ++i) {
                SkuDetails details = list.get(i);
                // A null skuDetails argument is rejected here with IllegalArgumentException.
                if (details == null) {
                    throw new IllegalArgumentException("SKU cannot be null.");
                }
            }

            if (list.size() > 1)
            {
                SkuDetails skuDetails2 = list.get(0);
                String type = skuDetails2.b();
                int size2 = list.size();

                for(int y = 0; y < size2; ++y) {
                    SkuDetails details2 = list.get(y);
                    if (!type.equals("play_pass_subs") && !details2.b().equals("play_pass_subs") && !type.equals(details2.b())) {
                        throw new IllegalArgumentException("SKUs should have the same type.");
                    }
                }

                String packageName = skuDetails2.c();
                int size3 = list.size();
                for(int y = 0; y < size3; ++y) {
                    SkuDetails details3 = list.get(y);
                    if (!type.equals("play_pass_subs") && !details3.b().equals("play_pass_subs") && !packageName.equals(details3.c())) {
                        throw new IllegalArgumentException("All SKUs must have the same package name.");
                    }
                }
            }

            PurchaseFlowParams flowParams = new PurchaseFlowParams();
            // hasSkuPackageName is the only flow parameter that can be non-default here. Because
            // of that, hasExtraParams below is true exactly when the first SKU has a package name.
            flowParams.hasSkuPackageName = !list.get(0).c().isEmpty();
            flowParams.accountId = null;
            flowParams.profileId = null;
            flowParams.oldSku = null;
            flowParams.oldSkuPurchaseToken = null;
            flowParams.prorationMode = 0;
            flowParams.skuDetailsList = list;
            flowParams.vrPurchaseFlow = false;

            BillingClientImpl client = (BillingClientImpl) this.billingClient;
            // While client.d() is false no intent is requested; the listener reached through
            // client.d.l gets SERVICE_DISCONNECTED.
            if (!client.d())
            {
                ((PurchasesBroadcastReceiver) client.d.l).listener.onPurchasesUpdated(StandardResults.SERVICE_DISCONNECTED, null);
            }
            else {
                ArrayList<SkuDetails> list2 = new ArrayList<SkuDetails>();
                list2.addAll(flowParams.skuDetailsList);
                SkuDetails skuDetails2 = list2.get(0);
                String str = skuDetails2.b();
                BillingResult billingResult;
                // Capability gates run in a fixed order: subscriptions (client.h), subscription
                // update (client.i), extra params (client.k) and multi-item (client.p). The first
                // gate that fails reports its StandardResults code and returns without a buy
                // intent.
                if (str.equals("subs") && !client.h) {
                    BillingLog.warn("BillingClient", "Current client doesn't support subscriptions.");
                    billingResult = StandardResults.SUBSCRIPTIONS_NOT_SUPPORTED;
                    ((PurchasesBroadcastReceiver) client.d.l).listener.onPurchasesUpdated(billingResult, null);
                    return;
                }

                String oldSku = flowParams.oldSku;
                if (oldSku != null && !client.i) {
                    BillingLog.warn("BillingClient", "Current client doesn't support subscriptions update.");
                    billingResult = StandardResults.SUBSCRIPTIONS_UPDATE_NOT_SUPPORTED;
                    ((PurchasesBroadcastReceiver) client.d.l).listener.onPurchasesUpdated(billingResult, null);
                    return;
                }

                // For example, a SKU with a non-empty package name makes this true, so a client
                // whose k flag is false stops with EXTRA_PARAMS_NOT_SUPPORTED.
                boolean hasExtraParams = flowParams.vrPurchaseFlow || flowParams.accountId != null || flowParams.profileId != null
                        || flowParams.prorationMode != 0 || flowParams.hasSkuPackageName;
                if (hasExtraParams && !client.k) {
                    BillingLog.warn("BillingClient", "Current client doesn't support extra params for buy intent.");
                    billingResult = StandardResults.EXTRA_PARAMS_NOT_SUPPORTED;
                    ((PurchasesBroadcastReceiver) client.d.l).listener.onPurchasesUpdated(billingResult, null);
                    return;
                }

                if (list2.size() > 1 && !client.p) {
                    BillingLog.warn("BillingClient", "Current client doesn't support multi-item purchases.");
                    billingResult = StandardResults.MULTI_ITEM_NOT_SUPPORTED;
                    ((PurchasesBroadcastReceiver) client.d.l).listener.onPurchasesUpdated(billingResult, null);
                    return;
                }

                // Builds a log label by joining String.valueOf of each item with ", " between
                // them; two items give "A, B" and one item gives just "A".
                String str2 = "";
                for(int i = 0; i < list2.size(); ++i) {
                    String prefix = String.valueOf(str2);
                    String item = String.valueOf(list2.get(i));
                    str2 = StringConcat.build(new StringBuilder(prefix.length() + item.length()), prefix, item);
                    if (i < list2.size() - 1) {
                        str2 = String.valueOf(str2).concat(", ");
                    }
                }

                BillingLog.debug("BillingClient",
                        new StringBuilder(String.valueOf(str2).length() + 41 + str.length()).append("Constructing buy intent for ")
                        .append(str2).append(", item type: ").append(str).toString());
                Future future;
                // Clients with the k flag get a request built from a Bundle. Otherwise a plain
                // BuyIntentTask is submitted, using the flowParams variant only when oldSku is
                // set.
                if (client.k) {
                    boolean pendingPurchasesSupported = client.l;
                    boolean pendingPurchasesEnabled = client.q;
                    String libraryVersion = client.b;
                    Bundle bundle = new Bundle();
                    // Keys are added only for non-empty or non-default values, so a key that is
                    // absent leaves that option at its default.
                    bundle.putString("playBillingLibraryVersion", libraryVersion);
                    int prorationMode = flowParams.prorationMode;
                    if (prorationMode != 0) {
                        bundle.putInt("prorationMode", prorationMode);
                    }

                    if (!TextUtils.isEmpty(flowParams.accountId)) {
                        bundle.putString("accountId", flowParams.accountId);
                    }

                    if (!TextUtils.isEmpty(flowParams.profileId)) {
                        bundle.putString("obfuscatedProfileId", flowParams.profileId);
                    }

                    if (flowParams.vrPurchaseFlow) {
                        bundle.putBoolean("vr", true);
                    }

                    if (!TextUtils.isEmpty(flowParams.oldSku)) {
                        bundle.putStringArrayList("skusToReplace", new ArrayList<>(Arrays.asList(new String[]{flowParams.oldSku})));
                    }

                    if (!TextUtils.isEmpty(flowParams.oldSkuPurchaseToken)) {
                        bundle.putString("oldSkuPurchaseToken", flowParams.oldSkuPurchaseToken);
                    }

                    if (!TextUtils.isEmpty(null)) {
                        bundle.putString("oldSkuPurchaseId", null);
                    }

                    if (!TextUtils.isEmpty(null)) {
                        bundle.putString("paymentsPurchaseParams", null);
                    }

                    // Pending purchases are requested only when both client.l and client.q are
                    // true.
                    if (pendingPurchasesSupported && pendingPurchasesEnabled) {
                        bundle.putBoolean("enablePendingPurchases", true);
                    }

                    ArrayList<String> skuDetailsTokens = new ArrayList<>();
                    ArrayList<String> offerIdTokens = new ArrayList<>();
                    ArrayList<String> offerIds = new ArrayList<>();
                    ArrayList<Integer> offerTypes = new ArrayList<>();
                    int size2 = list2.size();
                    boolean hasOfferIdTokens = false;
                    boolean hasOfferIds = false;
                    boolean hasOfferTypes = false;

                    // Each SKU adds exactly one entry to each of the three offer lists, even when
                    // the value is empty, so positions stay aligned with list2. The offer_id_token
                    // is read by parsing the raw details.a again and falls back to "" on a JSON
                    // error. The has* flags record whether any entry is non-empty or non-zero. For
                    // example, a single SKU with offer_id "x" and no token gives offerIds ["x"]
                    // and offerIdTokens [""], so only SKU_OFFER_ID_LIST is added.
                    for(int i = 0; i < size2; ++i) {
                        SkuDetails details = list2.get(i);
                        if (!details.b.optString("skuDetailsToken").isEmpty()) {
                            skuDetailsTokens.add(details.b.optString("skuDetailsToken"));
                        }

                        String originalJson = details.a;
                        String offerIdToken = "";

                        try {
                            offerIdToken = new JSONObject(originalJson).optString("offer_id_token");
                        } catch (JSONException e) {
                        }

                        String offerId = details.b.optString("offer_id");
                        int offerType = details.b.optInt("offer_type");
                        offerIdTokens.add(offerIdToken);
                        hasOfferIdTokens |= !TextUtils.isEmpty(offerIdToken);
                        offerIds.add(offerId);
                        hasOfferIds |= !TextUtils.isEmpty(offerId);
                        offerTypes.add(Integer.valueOf(offerType));
                        hasOfferTypes |= offerType != 0;
                    }

                    if (!skuDetailsTokens.isEmpty()) {
                        bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                    }

                    if (hasOfferIdTokens) {
                        // Offer id tokens need client.n. Without it the flow stops with
                        // OFFER_ID_TOKEN_NOT_SUPPORTED and no intent is requested.
                        if (!client.n) {
                            ((PurchasesBroadcastReceiver) client.d.l).listener.onPurchasesUpdated(StandardResults.OFFER_ID_TOKEN_NOT_SUPPORTED, null);
                            return;
                        }

                        bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                    }

                    if (hasOfferIds) {
                        bundle.putStringArrayList("SKU_OFFER_ID_LIST", offerIds);
                    }

                    if (hasOfferTypes) {
                        bundle.putIntegerArrayList("SKU_OFFER_TYPE_LIST", offerTypes);
                    }

                    boolean hasSkuPackageName;
                    // This value is recomputed from the first SKU and feeds the request version
                    // chosen below.
                    if (!TextUtils.isEmpty(skuDetails2.c())) {
                        bundle.putString("skuPackageName", skuDetails2.c());
                        hasSkuPackageName = true;
                    } else {
                        hasSkuPackageName = false;
                    }

                    if (!TextUtils.isEmpty(null)) {
                        bundle.putString("accountName", null);
                    }

                    // The first SKU travels as the main item. Each further SKU and its type go
                    // into two parallel lists of size n - 1.
                    if (list2.size() > 1) {
                        ArrayList<String> additionalSkus = new ArrayList<>(list2.size() - 1);
                        ArrayList<String> additionalSkuTypes = new ArrayList<>(list2.size() - 1);

                        for(int i = 1; i < list2.size(); ++i) {
                            additionalSkus.add(list2.get(i).getSku());
                            additionalSkuTypes.add(list2.get(i).b());
                        }

                        bundle.putStringArrayList("additionalSkus", additionalSkus);
                        bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                    }

                    // PROXY_PACKAGE comes from the Intent that launched this activity. Its version
                    // is looked up through client.e's package manager, and a missing package is
                    // recorded as the literal text "package not found".
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("PROXY_PACKAGE"))) {
                        String proxyPackage = getIntent().getStringExtra("PROXY_PACKAGE");
                        bundle.putString("proxyPackage", proxyPackage);

                        try {
                            bundle.putString("proxyPackageVersion", client.e.getPackageManager().getPackageInfo(proxyPackage, 0).versionName);
                        } catch (PackageManager.NameNotFoundException e) {
                            bundle.putString("proxyPackageVersion", "package not found");
                        }
                    }

                    // Версия запроса покупки зависит от возможностей клиента
                    int intentVersion = client.o && hasSkuPackageName ? 15 : client.l ? 9 : flowParams.vrPurchaseFlow ? 7 : 6;

                    // The version is 15 when client.o is set and there is a package name,
                    // otherwise 9 when client.l is set, otherwise 7 for a VR flow, otherwise 6.
                    // The task is submitted with a 5000 ms limit and no timeout callback.
                    future = client.i(new BuyIntentExtraParamsTask(client, intentVersion, skuDetails2, str, flowParams, bundle), 5000L, null);
                } else {
                    if (oldSku != null) {
                        future = client.i(new BuyIntentTask(client, flowParams, skuDetails2), 5000L, null);
                    } else {
                        future = client.i(new BuyIntentTask(client, skuDetails2, str), 5000L, null);
                    }
                }

                try {
                    // This blocks the current thread for up to 5 s. A timeout or cancellation
                    // reports SERVICE_TIMEOUT. Any other exception reports SERVICE_DISCONNECTED,
                    // including the NullPointerException thrown when client.i returned no future.
                    Bundle result = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                    // Only a response code of 0 continues to the purchase screen; the debug
                    // message is read just for logging.
                    int responseCode = BillingLog.getResponseCode(result, "BillingClient");
                    BillingLog.getDebugMessage(result, "BillingClient");
                    // A non-zero code is passed to client.h inside a fresh BillingResult that carries only
                    // that code. The listener is not called directly here.
                    if (responseCode != 0) {
                        BillingLog.warn("BillingClient",
                                new StringBuilder(52).append("Unable to buy item, Error response code: ").append(responseCode).toString());
                        BillingResult errorResult = new BillingResult();
                        errorResult.responseCode = responseCode;
                        client.h(errorResult);
                        return;
                    }

                    // The PendingIntent taken from the result is handed over as the BUY_INTENT
                    // extra.
                    Intent intent = new Intent(this, ProxyBillingActivity.class);
                    intent.putExtra("BUY_INTENT", (PendingIntent) result.getParcelable("BUY_INTENT"));
                    startActivity(intent);
                } catch (TimeoutException | CancellationException e) {
                    BillingLog.warn("BillingClient",
                            new StringBuilder(String.valueOf(str2).length() + 68)
                            .append("Time out while launching billing flow: ; for sku: ").append(str2)
                            .append("; try to reconnect").toString());
                    ((PurchasesBroadcastReceiver) client.d.l).listener.onPurchasesUpdated(StandardResults.SERVICE_TIMEOUT, null);
                    return;
                } catch (Exception e) {
                    BillingLog.warn("BillingClient",
                            new StringBuilder(String.valueOf(str2).length() + 69)
                            .append("Exception while launching billing flow: ; for sku: ").append(str2)
                            .append("; try to reconnect").toString());
                    ((PurchasesBroadcastReceiver) client.d.l).listener.onPurchasesUpdated(StandardResults.SERVICE_DISCONNECTED, null);
                    return;
                }

                BillingResult okResult = StandardResults.OK;
            }
        }
    }

    // Пробрасывает исключение дальше без объявления в сигнатуре
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is erased at runtime, so the original Throwable is thrown unchanged. The declared
        // return type is never actually produced.
        throw (T) thrown;
    }
}
