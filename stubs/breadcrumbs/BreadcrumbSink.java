// Stand-in for Crashlytics' breadcrumb source: breadcrumb listeners register with it.
package breadcrumbs;

public interface BreadcrumbSink {
    void register(BreadcrumbListener listener);
}
