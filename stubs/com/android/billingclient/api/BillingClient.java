// Stand-in for the Play billing client's API (the billing service can't be had here).
package com.android.billingclient.api;

import billing.AcknowledgeListener;
import billing.AcknowledgeParams;

public abstract class BillingClient {
    public abstract void endConnection();

    public abstract Purchase.PurchasesResult queryPurchases(String skuType);

    public abstract void acknowledgePurchase(AcknowledgeParams params, AcknowledgeListener listener);
}
