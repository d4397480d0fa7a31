// Stand-in for Crashlytics' breadcrumb handler, which the Crashlytics core registers.
package breadcrumbs;

public interface BreadcrumbListener {
    void handleBreadcrumb(String breadcrumb);
}
