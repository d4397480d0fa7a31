// Stand-in for Crashlytics' breadcrumb source: breadcrumb listeners register with it.
package breadcrumbs;

public interface BreadcrumbSource {
    void register(BreadcrumbListener listener);
}
