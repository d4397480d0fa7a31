// Stand-in for the Play billing client's buy intent call to the billing service.
package billing;

import android.os.Bundle;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.SkuDetails;

import java.util.concurrent.Callable;

public class BuyIntentTask implements Callable<Bundle> {
    private final BillingClientImpl client;
    private final SkuDetails skuDetails;
    private final String skuType;

    public BuyIntentTask(BillingClientImpl client, PurchaseFlowParams params, SkuDetails skuDetails) {
        this(client, skuDetails, skuDetails.b());
    }

    public BuyIntentTask(BillingClientImpl client, SkuDetails skuDetails, String skuType) {
        this.client = client;
        this.skuDetails = skuDetails;
        this.skuType = skuType;
    }

    @Override
    public Bundle call() {
        return client.getBuyIntent(skuDetails, skuType);
    }
}
