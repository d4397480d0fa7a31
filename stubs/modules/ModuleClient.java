// Stands in for the Play services module client.
package modules;

import android.content.Context;
import android.os.IBinder;

public final class ModuleClient extends com.google.android.gms.common.internal.GmsClient {

    public ModuleClient(Context context, IBinder remote) {
        super(context, new ModuleServiceProxy(remote));
    }
}
