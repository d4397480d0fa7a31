// Stand-in for Crashlytics' disabled breadcrumb source: drops registrations.
package breadcrumbs;

public class NoOpBreadcrumbSource implements BreadcrumbSource {
    @Override
    public void register(BreadcrumbListener listener) {
    }
}
