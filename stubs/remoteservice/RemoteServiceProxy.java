// Stands in for the Play services remote service interface that takes one-way parcels.
package remoteservice;

import android.os.IBinder;

import binder.BaseProxy;

public final class RemoteServiceProxy extends BaseProxy {

    public RemoteServiceProxy(IBinder remote) {
        super(remote, "remoteservice.IRemoteService");
    }
}
