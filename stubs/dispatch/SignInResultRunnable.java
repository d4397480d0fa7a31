// Stands in for Play services' sign-in result dispatch: hands a response to the client's callbacks, a failure to its handler.
package dispatch;

import app.google.api.SignInClientImpl;
import signinservice.SignInResponse;

public final class SignInResultRunnable implements Runnable {
    public final SignInClientImpl client;
    public final SignInResponse response;

    public SignInResultRunnable(SignInClientImpl client, SignInResponse response) {
        this.client = client;
        this.response = response;
    }

    @Override
    public void run() {
        if (response.status.isSuccess()) {
            client.signInCallbacks.onSignInComplete(response);
        } else {
            client.onConnectionFailed(response.status);
        }
    }
}
