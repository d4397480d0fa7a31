// Stand-in for the Play billing client's fixed results (response codes as the billing API defines them).
package billing;

public final class StandardResults {
    public static final BillingResult OK = result(0);
    public static final BillingResult SERVICE_DISCONNECTED = result(-1);
    public static final BillingResult SERVICE_TIMEOUT = result(-3);
    public static final BillingResult BILLING_UNAVAILABLE = result(3);
    public static final BillingResult ITEM_NOT_OWNED = result(8);
    public static final BillingResult EMPTY_SKU_TYPE = result(5);
    public static final BillingResult EMPTY_SKU_LIST = result(5);
    public static final BillingResult SUBSCRIPTIONS_NOT_SUPPORTED = result(-2);
    public static final BillingResult SUBSCRIPTIONS_UPDATE_NOT_SUPPORTED = result(-2);
    public static final BillingResult EXTRA_PARAMS_NOT_SUPPORTED = result(-2);
    public static final BillingResult MULTI_ITEM_NOT_SUPPORTED = result(-2);
    public static final BillingResult OFFER_ID_TOKEN_NOT_SUPPORTED = result(-2);

    /**
     * Only the response code is set; the billing library's fixed results also carry a debug
     * message.
     */
    private static BillingResult result(int responseCode) {
        BillingResult result = new BillingResult();
        result.responseCode = responseCode;
        return result;
    }
}
