// Stands in for the Play services sign-in service: a local binder that keeps the requests it is sent.
package signinservice;

import java.util.ArrayList;
import java.util.List;

import binder.RemoteBinderBase;

public final class SignInService extends RemoteBinderBase {
    public final List<SignInRequest> requests = new ArrayList<>();

    public SignInService() {
        super("signinservice.ISignInService");
    }

    /**
     * Never answers through callbacks, unlike the Play services sign-in service.
     */
    public void signIn(SignInRequest request, SignInCallbacksStub callbacks) {
        requests.add(request);
    }
}
