// Stand-in for the Play billing client's product details callback.
package f1;

import com.android.billingclient.api.SkuDetails;

import billing.BillingResult;

import java.util.List;

public interface h_2 {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
