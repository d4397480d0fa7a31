// Stands in for the Play services sign-in callbacks binder stub.
package signinservice;

import binder.RemoteBinderBase;

public abstract class SignInCallbacksStub extends RemoteBinderBase {

    public SignInCallbacksStub() {
        super("signinservice.ISignInCallbacks");
    }
}
