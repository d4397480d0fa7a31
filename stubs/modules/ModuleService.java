// Stands in for the Play services module service: answers each request's callback with a success status.
package modules;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import moduletasks.ModuleResultCallback;

/**
 * Unlike the real module service, this ignores the request and always reports success.
 */
public final class ModuleService extends Binder {

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        data.enforceInterface(ModuleServiceProxy.DESCRIPTOR);
        IBinder callback = data.readStrongBinder();
        Parcel answer = Parcel.obtain();
        try {
            answer.writeInterfaceToken(ModuleResultCallback.DESCRIPTOR);
            answer.writeInt(0);
            answer.writeString(null);
            callback.transact(1, answer, null, FLAG_ONEWAY);
        } finally {
            answer.recycle();
        }
        reply.writeNoException();
        return true;
    }
}
