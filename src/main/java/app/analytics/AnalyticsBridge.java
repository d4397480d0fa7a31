package app.analytics;

import breadcrumbs.BreadcrumbListener;
import breadcrumbs.BreadcrumbSource;
import breadcrumbs.NoOpBreadcrumbSource;
import collection.BoundedQueue;
import components.DeferredRegistry;
import connector.AnalyticsConnector;
import events.EventQueue;
import inject.Provider;

import java.util.ArrayList;
import java.util.List;

/**
 * Connects the deferred analytics provider to breadcrumb and event storage.
 */
public class AnalyticsBridge {

    /**
     * Deferred source of the analytics connector.
     */
    public final Provider<AnalyticsConnector> analyticsProvider;

    /**
     * Source of breadcrumbs; starts as a no-op source.
     */
    public volatile BreadcrumbSource breadcrumbSource;

    /**
     * Queue of events, created with a capacity of 3.
     */
    public volatile EventQueue eventQueue;

    /**
     * Listeners waiting for breadcrumbs.
     */
    public final List<BreadcrumbListener> pendingListeners;

    /**
     * Create an AnalyticsBridge.
     *
     * @param analyticsProvider to retrieve the AnalyticsConnector from when ready.
     */
    public AnalyticsBridge(Provider<AnalyticsConnector> analyticsProvider) {
        this.analyticsProvider = analyticsProvider;
        this.breadcrumbSource = new NoOpBreadcrumbSource();
        this.pendingListeners = new ArrayList<>();
        // Every field is assigned before the constructor hands this instance to
        // ProviderReadyHandler below, so the handler never sees one unset. The provider must also
        // implement DeferredRegistry; any other Provider makes the constructor throw
        // ClassCastException.
        this.eventQueue = new BoundedQueue(3);

        // Hand a callback to the deferred provider.
        ((DeferredRegistry) analyticsProvider).whenAvailable(new ProviderReadyHandler(this));
    }
}
