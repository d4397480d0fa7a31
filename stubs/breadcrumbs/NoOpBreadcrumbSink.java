// Stand-in for Crashlytics' disabled breadcrumb source: drops registrations.
package breadcrumbs;

public class NoOpBreadcrumbSink implements BreadcrumbSink {
    @Override
    public void register(BreadcrumbListener listener) {
    }
}
