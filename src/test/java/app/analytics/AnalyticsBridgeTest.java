/*
 * Unit tests for the analytics bridge. They check how AnalyticsEventListener routes events by
 * their origin parameter, and how AnalyticsBridge wires itself into a connector once the deferred
 * registry provides one. They also check that ExecutorSubmitTask submits controller work only when
 * its flag is true, and that SettingsErrorLogger logs only failed settings tasks.
 */
package app.analytics;

import static org.junit.Assert.*;

import android.os.Bundle;

import breadcrumbs.NoOpBreadcrumbSource;
import com.google.android.gms.tasks.Tasks;
import components.DeferredRegistry;
import connector.AnalyticsConnector;
import core.CallableRunner;
import core.ControllerCallable;
import core.CrashlyticsController;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import settings.CrashlyticsSettings;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AnalyticsBridgeTest {

    /**
     * Builds a bundle shaped like an analytics event: the name at the top level and the origin
     * under _o inside a nested params bundle.
     */
    private static Bundle message(String name, String origin) {
        Bundle params = new Bundle();
        params.putString("_o", origin);
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putBundle("params", params);
        return bundle;
    }

    @Test
    public void routesByOrigin() {
        List<String> log = new ArrayList<>();
        AnalyticsEventListener listener = new AnalyticsEventListener();
        listener.crashlyticsReceiver = (name, params) -> log.add("clx " + name);
        listener.externalReceiver = (name, params) -> log.add("ext " + name);
        listener.onMessageReceived(1, message("_ae", "clx"));
        listener.onMessageReceived(2, message("screen", "app"));
        // An event with a null name reaches neither receiver, which is why the log holds only two
        // entries.
        listener.onMessageReceived(3, message(null, "clx"));
        assertEquals(Arrays.asList("clx _ae", "ext screen"), log);
    }

    @Test
    public void bridgeIsWiredWhenProviderIsReady() {
        DeferredRegistry<AnalyticsConnector> registry = new DeferredRegistry<>();
        AnalyticsBridge bridge = new AnalyticsBridge(registry);
        assertTrue(bridge.breadcrumbSource instanceof NoOpBreadcrumbSource);
        List<String> crumbs = new ArrayList<>();
        // This listener is added before any connector exists. The crumb asserted below shows that
        // pending listeners are kept and attached once provide runs.
        bridge.pendingListeners.add(crumbs::add);
        AnalyticsConnector connector = new AnalyticsConnector();
        registry.provide(connector);

        AnalyticsEventListener listener = (AnalyticsEventListener) connector.listener;
        assertSame(bridge.eventQueue, listener.crashlyticsReceiver);
        assertSame(bridge.breadcrumbSource, listener.externalReceiver);
        listener.onMessageReceived(1, message("screen", "app"));
        // An event whose origin is not clx becomes a breadcrumb made of its name and its params
        // written as key=value.
        assertEquals(Arrays.asList("screen _o=app"), crumbs);
    }

    @Test
    public void executorSubmitTaskRunsControllerWorkOnlyWhenForced() {
        List<Runnable> ran = new ArrayList<>();
        // The executor records each runnable and runs it at once, so ran lists exactly what was
        // submitted.
        CrashlyticsController controller = new CrashlyticsController(r -> { ran.add(r); r.run(); });
        new ExecutorSubmitTask(false, controller, new CrashlyticsSettings()).call();
        assertTrue(ran.isEmpty());
        new ExecutorSubmitTask(true, controller, new CrashlyticsSettings()).call();
        CallableRunner<?> runner = (CallableRunner<?>) ran.get(0);
        assertSame(controller, ((ControllerCallable) runner.callable).controller);
        // The submitted runner wraps a ControllerCallable for this controller. Its task is already
        // successful because the executor ran it inline.
        assertTrue(runner.source.getTask().isSuccessful());
    }

    @Test
    public void settingsErrorLoggerLogsFailuresOnly() {
        new SettingsErrorLogger().then(Tasks.forResult(null));
        new SettingsErrorLogger().then(Tasks.forException(new IOException("offline")));
        // Only the failed task produced a log line under this tag.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FirebaseCrashlytics");
        assertEquals(1, logs.size());
        assertEquals("Error fetching settings.", logs.get(0).msg);
    }
}
