// Stand-in for the Play billing client's purchase update callback.
package billing;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface PurchasesResponseListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
