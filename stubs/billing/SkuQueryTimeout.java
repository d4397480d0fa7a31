// Stand-in for the Play billing client's timeout of a product details query.
package billing;

import f1.h_2;

public class SkuQueryTimeout implements Runnable {
    private final h_2 listener;

    public SkuQueryTimeout(h_2 listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onSkuDetailsResponse(StandardResults.SERVICE_TIMEOUT, null);
    }
}
