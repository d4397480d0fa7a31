package app.analytics;

import breadcrumbs.BreadcrumbListener;
import breadcrumbs.BreadcrumbReceiver;
import components.DeferredRegistry;
import connector.AnalyticsConnector;
import inject.Provider;

/**
 * Wires an AnalyticsBridge once its deferred analytics provider is ready: Crashlytics-origin
 * events go to the bridge's event queue, other events become breadcrumbs.
 */
public class ProviderReadyHandler implements DeferredRegistry.DeferredHandler<AnalyticsConnector> {
    public final AnalyticsBridge bridge;

    /**
     * @param bridge to wire.
     */
    public ProviderReadyHandler(AnalyticsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void handle(Provider<AnalyticsConnector> provider) {
        AnalyticsConnector connector = provider.get();
        BreadcrumbReceiver breadcrumbReceiver = new BreadcrumbReceiver();
        AnalyticsEventListener listener = new AnalyticsEventListener();
        // Crashlytics-origin events feed the bridge's queue, and every other event goes to the new
        // breadcrumb receiver.
        listener.crashlyticsReceiver = bridge.eventQueue;
        listener.externalReceiver = breadcrumbReceiver;
        connector.register(listener);

        // Listeners added before the provider was ready move onto the new receiver. The list is
        // then emptied so none is registered a second time.
        for (BreadcrumbListener pending : bridge.pendingListeners) {
            breadcrumbReceiver.register(pending);
        }
        bridge.pendingListeners.clear();
        bridge.breadcrumbSource = breadcrumbReceiver;
    }
}
