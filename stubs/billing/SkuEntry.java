// Stand-in for the Play billing client's product id in a details query.
package billing;

public class SkuEntry {
    public final String sku;

    public SkuEntry(String sku) {
        this.sku = sku;
    }
}
