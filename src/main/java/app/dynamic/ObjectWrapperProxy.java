package app.dynamic;

import android.os.IBinder;

import binder.BaseProxy;

/**
 * IObjectWrapper over a binder of another process.
 */
public final class ObjectWrapperProxy extends BaseProxy implements IObjectWrapper {

    /**
     * The descriptor names the remote interface and must match the other process's.
     */
    public ObjectWrapperProxy(IBinder remote) {
        super(remote, "com.google.android.gms.dynamic.IObjectWrapper");
    }
}
