// Stands in for the Play services module client.
package modules;

import android.content.Context;
import android.os.IBinder;

import com.google.android.gms.common.internal.GmsClient;

public final class ModuleClient extends GmsClient {

    public ModuleClient(Context context, IBinder remote) {
        super(context, new ModuleServiceProxy(remote));
    }
}
