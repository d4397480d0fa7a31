/*
 * Tests the API call plumbing against a shared client connection. MethodCallRunner and
 * TaskMethodCall deliver results and leave ResultTracker empty afterwards, and call failures
 * become status 8 or 10. A DeadObjectException is rethrown to the caller. FeatureCheckCall
 * resolves to false, and ServiceCallExecutor either sends a one-way parcel or goes through a
 * module service. ApiKey equality depends on the api, the options and the scope.
 */
package app.google.api;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Binder;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ApiMethodImpl;
import com.google.android.gms.common.api.internal.ClientConnection;
import com.google.android.gms.common.internal.OneWayCallData;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import lambdas.MergedLambda;
import modules.ModuleClient;
import modules.ModuleService;
import moduletasks.ModuleRequest;
import remoteservice.RemoteServiceClient;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // library code: no need for the app's Application
public class ApiCallsTest {
    /**
     * Wraps an empty client. Pending and op never use the client they receive, so one connection
     * serves every test.
     */
    private final ClientConnection<?> connection = new ClientConnection<>(new Api.Client() {});
    private final ResultTracker tracker = new ResultTracker();

    /**
     * A minimal Result that carries the status it is built with, so tests can read back the code
     * and message.
     */
    record Res(Status s) implements Result {
        public Status getStatus() { return s; }
    }

    /** A pending result whose call throws fail, or succeeds when fail is null. */
    static class Pending extends ApiMethodImpl<Res, Api.AnyClient> {
        final Exception fail;
        Pending(Exception fail) { this.fail = fail; }
        /**
         * A RemoteException, including its DeadObjectException subclass, is thrown as is. Any
         * other exception is cast to RuntimeException and thrown.
         */
        @Override public void doExecute(Api.AnyClient c) throws RemoteException {
            if (fail instanceof RemoteException r) throw r;
            if (fail != null) throw (RuntimeException) fail;
            setResult(new Res(Status.RESULT_SUCCESS));
        }
        /**
         * Wraps a failure status in a Res, which the status tests read through pending.result.
         */
        @Override public Res createFailedResult(Status s) { return new Res(s); }
    }

    static ClientOperation<Api.AnyClient, String> op(Exception fail) {
        // Unlike Pending, only a RemoteException is thrown here; any other failure is ignored and
        // the task gets "done".
        return new ClientOperation<Api.AnyClient, String>(null, false, 0) {
            @Override public void execute(Api.AnyClient c, TaskCompletionSource<String> t) throws RemoteException {
                if (fail instanceof RemoteException r) throw r;
                t.setResult("done");
            }
        };
    }

    @Test
    public void callsDeliverResultsAndTrackerForgetsFinishedOnes() throws Exception {
        Pending pending = new Pending(null);
        MethodCallRunner<Pending> runner = new MethodCallRunner<>(1, pending);
        // Tracking registers the pending result before it runs. The later checks require the
        // tracker to be empty again once both calls finish.
        runner.trackResult(tracker, true);
        assertTrue(tracker.pendingResults.containsKey(pending));
        runner.run(connection);
        assertTrue(pending.result.getStatus().isSuccess());

        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        TaskMethodCall<String> call = new TaskMethodCall<>(0, op(null), source, null);
        call.trackResult(tracker, false);
        call.run(connection);
        // Draining the main looper runs any posted completion work before the source and the
        // tracker are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("done", source.getTask().getResult());
        assertTrue(tracker.pendingResults.isEmpty());
        assertTrue(tracker.taskSources.isEmpty());
    }

    @Test
    public void methodCallFailuresAreStatus8Or10AndDeadRemoteRethrows() throws Exception {
        Pending remote = new Pending(new RemoteException("gone"));
        new MethodCallRunner<>(1, remote).run(connection);
        // A plain RemoteException maps to status 8. A runtime exception maps to status 10, with
        // the exception's simple class name and message as the status message.
        assertEquals(8, remote.result.getStatus().getStatusCode());
        Pending crash = new Pending(new IllegalArgumentException("bad"));
        new MethodCallRunner<>(1, crash).run(connection);
        assertEquals(10, crash.result.getStatus().getStatusCode());
        assertEquals("IllegalArgumentException: bad", crash.result.getStatus().getStatusMessage());
        Pending dead = new Pending(new DeadObjectException());
        // A DeadObjectException still records status 8 on the result, but it is also rethrown to
        // the caller.
        assertThrows(DeadObjectException.class, () -> new MethodCallRunner<>(1, dead).run(connection));
        assertEquals(8, dead.result.getStatus().getStatusCode());
    }

    @Test
    public void taskCallFailsOnRemoteErrorAndRethrowsDeadRemote() {
        TaskCompletionSource<String> failed = new TaskCompletionSource<>();
        new TaskMethodCall<>(0, op(new RemoteException("gone")), failed, null).run(connection);
        // For a task call, the failure reaches the source as an ApiException carrying status 8.
        assertEquals(8, ((ApiException) failed.getTask().getException()).getStatusCode());
        TaskCompletionSource<String> dead = new TaskCompletionSource<>();
        assertThrows(DeadObjectException.class,
                () -> new TaskMethodCall<>(0, op(new DeadObjectException()), dead, null).run(connection));
    }

    @Test
    public void featureCheckResolvesFalse() throws Exception {
        TaskCompletionSource<Boolean> source = new TaskCompletionSource<>();
        FeatureCheckCall call = new FeatureCheckCall(new ListenerKey<>("listener", "type"), source);
        // The call reports that no feature is required and completes its source with false.
        assertFalse(call.isFeatureRequired(connection));
        call.run(connection);
        assertFalse(source.getTask().getResult());
    }

    static class Remote extends Binder {
        int code, flags, marker, value;
        /**
         * Records the transaction code and flags, then reads the parcel in the order the call
         * writes it: the interface token, a marker int, then the value.
         */
        @Override protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            this.code = code;
            this.flags = flags;
            data.enforceInterface("remoteservice.IRemoteService");
            marker = data.readInt();
            value = data.readInt();
            return true;
        }
    }

    @Test
    public void serviceCallSendsOneWayParcelOrGoesThroughModuleService() {
        Remote remote = new Remote();
        TaskCompletionSource<Object> sent = new TaskCompletionSource<>();
        // Spec 5 with OneWayCallData(42) against a RemoteServiceClient is expected to send
        // transaction 1 with the one-way flag, marker 1 and value 42, and to complete the task.
        new ServiceCallExecutor(new ClientOperation.Spec(new MergedLambda(5, new OneWayCallData(42))), null, false, 5)
                .execute(new RemoteServiceClient(RuntimeEnvironment.getApplication(), remote), sent);
        assertEquals(1, remote.code);
        assertEquals(IBinder.FLAG_ONEWAY, remote.flags);
        assertEquals(1, remote.marker);
        assertEquals(42, remote.value);
        assertTrue(sent.getTask().isSuccessful());

        TaskCompletionSource<Object> module = new TaskCompletionSource<>();
        // With a ModuleRequest, the same executor goes through ModuleService instead of a binder
        // transaction, and the task still succeeds.
        new ServiceCallExecutor(new ClientOperation.Spec(new MergedLambda(3, new ModuleRequest())), null, false, 3)
                .execute(new ModuleClient(RuntimeEnvironment.getApplication(), new ModuleService()), module);
        assertTrue(module.getTask().isSuccessful());
    }

    record Opts(int v) implements Api.ApiOptions {}

    @Test
    public void apiKeyEqualityAndHash() {
        Api<Opts> api = new Api<>("api");
        ApiKey<Opts> key = new ApiKey<>(api, new Opts(1), "scope");
        // Equal api, options and scope give equal keys and equal hash codes. Changing the options,
        // nulling the scope or using a different Api instance with the same name breaks equality,
        // so Api instances are not compared by name.
        assertEquals(key, new ApiKey<>(api, new Opts(1), "scope"));
        assertEquals(key.hashCode(), new ApiKey<>(api, new Opts(1), "scope").hashCode());
        assertNotEquals(key, new ApiKey<>(api, new Opts(2), "scope"));
        assertNotEquals(key, new ApiKey<>(api, new Opts(1), null));
        assertNotEquals(key, new ApiKey<>(new Api<>("api"), new Opts(1), "scope"));
    }
}
