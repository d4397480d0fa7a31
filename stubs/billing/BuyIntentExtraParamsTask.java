// Stand-in for the Play billing client's buy intent call with extra parameters.
package billing;

import android.os.Bundle;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.SkuDetails;

public class BuyIntentExtraParamsTask extends BuyIntentTask {
    public BuyIntentExtraParamsTask(BillingClientImpl client, int apiVersion, SkuDetails skuDetails, String skuType,
                                    PurchaseFlowParams params, Bundle extraParams) {
        // Drops apiVersion, params and extraParams; the billing client sends them.
        super(client, skuDetails, skuType);
    }
}
