// Stand-in for the Play billing client's connection callback.
package billing;

public interface BillingSetupListener {
    void onDisconnected();

    void onSetupFinished(BillingResult billingResult);
}
