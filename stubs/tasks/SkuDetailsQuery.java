// Stand-in for the Play billing client's product details call: answers from the stand-in's product list.
package tasks;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.SkuDetails;

import billing.SkuEntry;
import billing.StandardResults;

import f1.h_2;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class SkuDetailsQuery implements Callable<Void> {
    private final String skuType;
    private final List<SkuEntry> skus;
    private final h_2 listener;

    /**
     * The client is ignored, and results are always OK, unlike Play billing.
     */
    public SkuDetailsQuery(BillingClientImpl client, String skuType, List<SkuEntry> skus, h_2 listener) {
        this.skuType = skuType;
        this.skus = skus;
        this.listener = listener;
    }

    @Override
    public Void call() throws Exception {
        JSONArray products = BillingClientImpl.catalogue();
        List<SkuDetails> details = new ArrayList<>();
        for (SkuEntry entry : skus) {
            for (int i = 0; i < products.length(); i++) {
                JSONObject product = products.getJSONObject(i);
                if (product.optString("productId").equals(entry.sku) && product.optString("type").equals(skuType)) {
                    details.add(new SkuDetails(product.toString()));
                }
            }
        }
        listener.onSkuDetailsResponse(StandardResults.OK, details);
        return null;
    }
}
