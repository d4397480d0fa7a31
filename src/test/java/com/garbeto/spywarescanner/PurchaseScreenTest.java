/*
 * Exercises the subscription flow against BillingClientImpl, whose static purchases list the tests
 * fill. Tests open ActivityInApp, query purchases through
 * SubscriptionActivity.connectAndQueryPurchases and feed PurchaseUpdateListener directly. They
 * check price views, dialogs, stored subscription state, Firebase topics and Home's label. The
 * list is cleared after each test, so purchases from one test never reach the next.
 */
package com.garbeto.spywarescanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.Purchase;
import com.garbeto.spywarescanner.activity.ActivityInApp;
import com.garbeto.spywarescanner.activity.Home;
import com.garbeto.spywarescanner.service.RunningService;
import com.google.firebase.messaging.FirebaseMessaging;

import app.listeners.PurchaseUpdateListener;
import billing.StandardResults;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PurchaseScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // purchases is static and survives between tests, so it must be emptied here.
        BillingClientImpl.purchases.clear();
    }

    private static ActivityInApp open() {
        // setup drives the activity to the resumed state; idling then runs anything it posted to
        // the main thread before views are read.
        ActivityInApp activity = Robolectric.buildActivity(ActivityInApp.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static Purchase purchase(String plan, int state) {
        // Product ids follow "com.garbeto.spywarescanner.sub." plus the plan, with the token
        // "token-" plus the plan, e.g. purchase("year", …) gives sub.year and token-year.
        return new Purchase("com.garbeto.spywarescanner.sub." + plan, state, "token-" + plan);
    }

    @Test
    public void showsPricesRefusesBuyAndOpensTrialDialog() {
        ActivityInApp activity = open();
        // With nothing purchased, the list of plans to buy is visible and each of the three plans
        // shows its own price.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.inapp_items).getVisibility());
        assertEquals("€1.99", text(activity.findViewById(R.id.priceMonth)));
        assertEquals("€9.99", text(activity.findViewById(R.id.priceYear)));
        assertEquals("€19", text(activity.findViewById(R.id.priceUnlimited)));

        // Clicking a plan here starts no activity, opens no dialog and leaves the user
        // unsubscribed.
        activity.findViewById(R.id.month).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(SubscriptionActivity.isSubscribed(app));

        activity.findViewById(R.id.trial).performClick();
        // The trial button opens a dialog; button1 is its positive button, and confirming still
        // starts nothing and grants no subscription.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.trial_period_desc), text(dialog.findViewById(android.R.id.message)));
        dialog.findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(SubscriptionActivity.isSubscribed(app));
    }

    @Test
    public void addedPurchaseIsAcknowledgedRecordedAndShownOwned() {
        Purchase year = purchase("year", Purchase.PurchaseState.PURCHASED);
        BillingClientImpl.purchases.add(year);
        // Querying acknowledges the purchased year plan and records it as a subscription that is
        // not lifetime.
        SubscriptionActivity.connectAndQueryPurchases(app, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(year.isAcknowledged());
        assertTrue(SubscriptionActivity.isSubscribed(app));
        assertFalse(SubscriptionActivity.isLifetime(app));

        ActivityInApp activity = open();
        // Once a plan is owned, the buy list is hidden, the current plan's name is shown and its
        // price view reads "owned".
        assertEquals(View.GONE, activity.findViewById(R.id.inapp_items).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.currentSub).getVisibility());
        assertEquals(app.getString(R.string.year), text(activity.findViewById(R.id.currentSubName)));
        assertEquals(app.getString(R.string.owned), text(activity.findViewById(R.id.priceYear)));

        RunningService service = Robolectric.buildService(RunningService.class).create().get();
        // Registers this service's binder for bindService, so Home connects to this very instance;
        // assertSame below then checks the service keeps a reference to Home.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RunningService.class), service.onBind(null));
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The company label ends in "Premium" for a subscribed user.
        assertTrue(text(home.findViewById(R.id.company)).endsWith("Premium"));
        assertSame(home, service.homeRef.get());
    }

    @Test
    public void lifetimeOutranksOtherPlansAndPendingIsNotRecorded() {
        // With month and unlimited both purchased, unlimited counts as lifetime and the user is
        // not left on the free_user topic.
        BillingClientImpl.purchases.addAll(Arrays.asList(purchase("month", Purchase.PurchaseState.PURCHASED),
                purchase("unlimited", Purchase.PurchaseState.PURCHASED)));
        SubscriptionActivity.connectAndQueryPurchases(app, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SubscriptionActivity.isLifetime(app));
        assertFalse(FirebaseMessaging.getInstance().topics.contains("free_user"));

        // A later query with only a pending month replaces the earlier state: the user is no
        // longer subscribed and is put back on free_user.
        BillingClientImpl.purchases.clear();
        BillingClientImpl.purchases.add(purchase("month", Purchase.PurchaseState.PENDING));
        SubscriptionActivity.connectAndQueryPurchases(app, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SubscriptionActivity.isSubscribed(app));
        assertTrue(FirebaseMessaging.getInstance().topics.contains("free_user"));
    }

    @Test
    public void purchaseUpdatesAcknowledgeRecordAndTellTheUser() {
        ActivityInApp activity = open();
        PurchaseUpdateListener listener = new PurchaseUpdateListener(activity);
        // A pending update shows the pending dialog and records nothing.
        listener.onPurchasesUpdated(StandardResults.OK, Collections.singletonList(purchase("month", Purchase.PurchaseState.PENDING)));
        assertEquals(app.getString(R.string.dialog_inapp_desc_pending),
                text(ShadowDialog.getLatestDialog().findViewById(android.R.id.message)));
        assertFalse(SubscriptionActivity.isSubscribed(app));

        Purchase month = purchase("month", Purchase.PurchaseState.PURCHASED);
        // The purchased month is also in the client's list; the update acknowledges it, shows the
        // apply-changes dialog and records the subscription.
        BillingClientImpl.purchases.add(month);
        listener.onPurchasesUpdated(StandardResults.OK, Collections.singletonList(month));
        assertTrue(month.isAcknowledged());
        assertEquals(app.getString(R.string.inApp_applyChanges),
                text(ShadowDialog.getLatestDialog().findViewById(android.R.id.message)));
        assertTrue(SubscriptionActivity.isSubscribed(app));
    }
}
