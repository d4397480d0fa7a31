/*
 * Checks IObjectWrapper.Stub.asInterface. A local stub comes back unchanged, while a plain Binder
 * is wrapped in an ObjectWrapperProxy that keeps the binder.
 */
package app.dynamic;

import static org.junit.Assert.*;

import android.os.Binder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // library code: no need for the app's Application
public class ObjectWrapperTest {

    @Test
    public void asInterfaceReturnsLocalObjectOrProxy() {
        IObjectWrapper.Stub local = new IObjectWrapper.Stub() {};
        assertSame(local, IObjectWrapper.Stub.asInterface(local));
        // A bare Binder has no local interface attached, so asInterface has to fall back to a
        // proxy.
        Binder remote = new Binder();
        IObjectWrapper proxy = IObjectWrapper.Stub.asInterface(remote);
        assertTrue(proxy instanceof ObjectWrapperProxy);
        assertSame(remote, proxy.asBinder());
    }
}
