// Stands in for Play services' binder stub base: a local binder that answers for its interface descriptor.
package binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public class RemoteBinderBase extends Binder implements IInterface {

    public RemoteBinderBase(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
