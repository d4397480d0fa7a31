// Stand-in for the Play billing client's acknowledge callback.
package billing;

public interface AcknowledgeListener {
    void onAcknowledged(BillingResult billingResult);
}
