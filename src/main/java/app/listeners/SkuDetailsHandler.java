/*
 * Fills in the subscription screen from a product details response. Each returned product gets its
 * trimmed price and a click handler that starts the purchase flow for it, except the product
 * matching the saved plan, which goes to updatePrices instead. The yearly product also wires the
 * trial button, and an empty response reports the queried product type to updatePrices.
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.SkuDetails;
import com.garbeto.spywarescanner.R;
import com.garbeto.spywarescanner.SubscriptionActivity;
import com.garbeto.spywarescanner.SubscriptionActivity.SubscriptionType;
import com.garbeto.spywarescanner.activity.ActivityInApp;

import billing.AcknowledgeListener;
import billing.BillingResult;
import billing.SkuQueryParams;

import f1.h_2;

import java.util.List;

public class SkuDetailsHandler implements h_2 {
    public final ActivityInApp activity;
    /**
     * The subscription saved when the query started, used to skip the product that matches it.
     */
    public final SubscriptionType plan;
    public final SkuQueryParams request;

    public SkuDetailsHandler(ActivityInApp activity, SubscriptionType plan, SkuQueryParams request) {
        this.activity = activity;
        this.plan = plan;
        this.request = request;
    }

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        // Only the list decides this branch; for an empty "subs" response, updatePrices receives
        // "subs".
        if (skuDetailsList == null || skuDetailsList.isEmpty()) {
            activity.updatePrices(request.skuType);
        } else {
            // Each iteration's skuDetails is captured by that product's click listener, so each
            // button launches the flow for the product it shows. Price trimming turns "$4.00" into
            // "$4" and "$1,000.00" into "$1,000"; the ",00" in "1,000" stays because another digit
            // follows it.
            for (final SkuDetails skuDetails : skuDetailsList) {
                // drop a trailing ".00" / ",00" but leave thousands separators alone
                String sku = skuDetails.getSku(),
                        price = skuDetails.b.optString("price").replaceAll("[.,]00(?!\\d)", "");

                AcknowledgeListener listener = SubscriptionActivity.NO_OP_LISTENER;

                if (sku.equals("com.garbeto.spywarescanner.sub.unlimited")) {
                    // If the saved plan already is this product, its price and button are left
                    // untouched and updatePrices gets the SKU; continue skips the wiring.
                    if (plan == SubscriptionType.Lifetime) {
                        activity.updatePrices(sku);
                        continue;
                    }
                    TextView priceBtn = activity.findViewById(R.id.priceUnlimited);
                    priceBtn.setText(price);
                    priceBtn.setTextSize(23);
                    // A later response sets the listener again and replaces this one, since a view
                    // keeps a single click listener.
                    activity.findViewById(R.id.unlimited).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.launchBillingFlow(skuDetails);
                        }
                    });
                } else if (sku.equals("com.garbeto.spywarescanner.sub.year")) {
                    // Holding a yearly plan also skips the trial button wiring, since that comes
                    // after the continue.
                    if (plan == SubscriptionType.Year) {
                        activity.updatePrices(sku);
                        continue;
                    }

                    TextView priceBtn = activity.findViewById(R.id.priceYear);
                    priceBtn.setText(price);
                    priceBtn.setTextSize(23);
                    activity.findViewById(R.id.year).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.launchBillingFlow(skuDetails);
                        }
                    });
                    //check trial period
                    activity.findViewById(R.id.trial).setOnClickListener(new TrialClickListener(this, skuDetails));
                } else if (sku.equals("com.garbeto.spywarescanner.sub.month")) {
                    if (plan == SubscriptionType.Month) {
                        activity.updatePrices(sku);
                        continue;
                    }
                    
                    TextView priceBtn = activity.findViewById(R.id.priceMonth);
                    priceBtn.setText(price);
                    priceBtn.setText(price);
                    priceBtn.setTextSize(23);
                    activity.findViewById(R.id.month).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.launchBillingFlow(skuDetails);
                        }
                    });
                }
            }
        }
    }
}
