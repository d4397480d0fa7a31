// Stands in for the Play services module service interface.
package modules;

import android.os.IBinder;

import binder.BaseProxy;

public final class ModuleServiceProxy extends BaseProxy {
    public static final String DESCRIPTOR = "modules.IModuleService";

    public ModuleServiceProxy(IBinder remote) {
        super(remote, DESCRIPTOR);
    }
}
