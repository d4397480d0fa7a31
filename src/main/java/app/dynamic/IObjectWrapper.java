package app.dynamic;

import android.os.IBinder;
import android.os.IInterface;

import androidx.annotation.RecentlyNonNull;

import binder.RemoteBinderBase;

/**
 * Binder interface for a wrapped object.
 */
public interface IObjectWrapper extends IInterface {

    abstract class Stub extends RemoteBinderBase implements IObjectWrapper {

        public Stub() {
            // This descriptor must match the one passed to queryLocalInterface below, or local
            // lookups would miss.
            super("com.google.android.gms.dynamic.IObjectWrapper");
        }

        /**
         * Returns the local implementation when the binder has one, otherwise a proxy for it.
         */
        @RecentlyNonNull
        public static IObjectWrapper asInterface(@RecentlyNonNull IBinder iBinder) {
            // A null binder yields null.
            if (iBinder == null) {
                return null;
            }

            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
            // A binder in the same process returns its local object directly; any other binder is
            // wrapped in a proxy.
            if (queryLocalInterface instanceof IObjectWrapper) {
                return (IObjectWrapper) queryLocalInterface;
            }

            return new ObjectWrapperProxy(iBinder);
        }
    }
}
