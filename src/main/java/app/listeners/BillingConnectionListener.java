package app.listeners;

import com.garbeto.spywarescanner.SubscriptionActivity;
import com.garbeto.spywarescanner.SubscriptionActivity.SubscriptionType;
import com.garbeto.spywarescanner.activity.ActivityInApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BillingConnectionListener implements f1.c_2 {
    public final ActivityInApp activity;

    public BillingConnectionListener(ActivityInApp activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        activity.updatePrices("");
    }

    @Override
    public void b(f1.e_2 billingResult) {
        if (billingResult.a == 0) {
            SubscriptionType plan = SubscriptionType.None;
            try {
                plan = (SubscriptionType) activity.prefs.getEnum("subscription", SubscriptionType.class);
            } catch (Exception ignore) {
            }

            f1.b_2 listener = SubscriptionActivity.NO_OP_LISTENER;
            List<String> skuList = Collections.singletonList("com.garbeto.spywarescanner.sub.unlimited");
            ArrayList<String> skuListCopy = new ArrayList<>(skuList);

            f1.g_2 inAppParams = new f1.g_2();
            inAppParams.a = "inapp";
            inAppParams.b = skuListCopy;
            ActivityInApp.querySkuDetails(activity, inAppParams, plan);

            skuList = Arrays.asList("com.garbeto.spywarescanner.sub.month",
                    "com.garbeto.spywarescanner.sub.year");
            skuListCopy = new ArrayList<>(skuList);

            f1.g_2 subsParams = new f1.g_2();
            subsParams.a = "subs";
            subsParams.b = skuListCopy;
            ActivityInApp.querySkuDetails(activity, subsParams, plan);
        } else {
            activity.updatePrices("");
        }
    }
}
