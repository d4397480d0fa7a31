// Stand-in for the Play billing client's result of a call.
package billing;

public class BillingResult {
    /**
     * Holds only the code; the billing client's result also carries a debug message.
     */
    public int responseCode;
}
