package app.google.api;

import signinservice.SignInResponse;

/**
 * Receives the sign-in service's answer.
 */
public interface SignInListener {
    void onSignInComplete(SignInResponse response);
}
