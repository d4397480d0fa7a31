// Stand-in for the Play billing client's product details request.
package billing;

import java.util.List;

public class SkuQueryParams {
    public String skuType;
    public List<String> skus;
}
