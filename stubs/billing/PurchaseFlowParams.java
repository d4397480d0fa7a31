// Stand-in for the Play billing client's purchase flow request.
package billing;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

public class PurchaseFlowParams {
    public boolean hasSkuPackageName;
    public String accountId;
    public String profileId;
    public String oldSku;
    public String oldSkuPurchaseToken;
    public int prorationMode;
    public List<SkuDetails> skuDetailsList;
    public boolean vrPurchaseFlow;
}
