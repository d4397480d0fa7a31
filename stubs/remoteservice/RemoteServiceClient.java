// Stands in for the Play services client of the remote service that takes one-way parcels.
package remoteservice;

import android.content.Context;
import android.os.IBinder;

import com.google.android.gms.common.internal.GmsClient;

public final class RemoteServiceClient extends GmsClient {

    public RemoteServiceClient(Context context, IBinder remote) {
        super(context, new RemoteServiceProxy(remote));
    }
}
