/*
 * Executes a ClientOperation whose call is a MergedLambda, choosing the remote call by the
 * lambda's id. Id 5 sends the captured OneWayCallData to the remote service as a one-way binder
 * transaction and completes the task with null at once. Any other id sends the module service a
 * parcel, with code 14, that holds a ModuleResultCallback wrapping the task source. Thrown
 * failures, checked or not, leave execute unwrapped.
 */
package app.google.api;

import android.os.Parcel;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.internal.GmsClient;
import com.google.android.gms.common.internal.OneWayCallData;

import binder.BaseProxy;
import lambdas.MergedLambda;
import modules.ModuleClient;
import modules.ModuleServiceProxy;
import moduletasks.ModuleRequest;
import moduletasks.ModuleResultCallback;
import remoteservice.RemoteServiceClient;
import remoteservice.RemoteServiceProxy;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class ServiceCallExecutor extends ClientOperation {

    public final ClientOperation.Spec innerCallback;

    public ServiceCallExecutor(ClientOperation.Spec callback, Feature[] features, boolean autoResolve, int id) {
        super(features, autoResolve, id);
        this.innerCallback = callback;
    }

    @Override
    public final void execute(Api.AnyClient anyClient, TaskCompletionSource taskSource) {
        try {
            MergedLambda apiElement = (MergedLambda) innerCallback.call;
            switch (apiElement.id) {
                case 5: {
                    OneWayCallData data = (OneWayCallData) apiElement.captured;
                    GmsClient remoteClient = (RemoteServiceClient) anyClient;

                    BaseProxy serviceInterface = (RemoteServiceProxy) remoteClient.getService();
                    Parcel parcel = Parcel.obtain();
                    parcel.writeInterfaceToken(serviceInterface.descriptor);
                    // A leading int marks presence: 0 for null data, or 1 followed by the
                    // parcelled data, so the receiver can tell the two cases apart.
                    if (data == null) {
                        parcel.writeInt(0);
                    } else {
                        parcel.writeInt(1);
                        data.writeToParcel(parcel, 0);
                    }

                    try {
                        // Flag 1 makes the transaction one-way, so no reply parcel is passed and
                        // the task is completed right after sending.
                        serviceInterface.remote.transact(1, parcel, null, 1);
                    } finally {
                        // The parcel is recycled in finally, so the pooled parcel goes back even
                        // when transact throws.
                        parcel.recycle();
                    }
                    taskSource.setResult(null);
                    break;
                }
                default: {
                    ModuleRequest request = (ModuleRequest) apiElement.captured;
                    GmsClient moduleClient = (ModuleClient) anyClient;
                    ModuleResultCallback resultCallback = new ModuleResultCallback(taskSource);
                    ModuleServiceProxy proxy = (ModuleServiceProxy) moduleClient.getService();
                    Parcel parcel = Parcel.obtain();
                    parcel.writeInterfaceToken(proxy.descriptor);
                    parcel.writeStrongBinder(resultCallback);
                    proxy.send(14, parcel);
                    break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the original throwable, including checked ones such as RemoteException,
            // without wrapping it.
            throw rethrowUnchecked(thrown);
        }
    }

    // passes checked exceptions through a method that does not declare them
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
