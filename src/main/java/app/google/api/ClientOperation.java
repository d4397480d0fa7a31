package app.google.api;

import android.os.RemoteException;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * An operation run against a client that completes the given task.
 */
public abstract class ClientOperation<A extends Api.AnyClient, ResultT> {
    public final Feature[] features;
    public final boolean autoResolve;
    public final int id;

    public ClientOperation(Feature[] features, boolean autoResolve, int id) {
        this.features = features;
        this.autoResolve = autoResolve;
        this.id = id;
    }

    /**
     * Implementations complete taskSource with a result or an exception. A RemoteException
     * propagates to the caller.
     */
    public abstract void execute(A client, TaskCompletionSource<ResultT> taskSource) throws RemoteException;

    /** The remote call an operation was built from. */
    public static final class Spec {
        /**
         * Kept as Object, so the spec holds any call type.
         */
        public final Object call;

        public Spec(Object call) {
            this.call = call;
        }
    }
}
