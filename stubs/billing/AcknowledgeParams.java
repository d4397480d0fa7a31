// Stand-in for the Play billing client's acknowledge request.
package billing;

public class AcknowledgeParams {
    public String purchaseToken;
}
