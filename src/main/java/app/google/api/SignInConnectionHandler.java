package app.google.api;

import com.google.android.gms.common.ConnectionResult;

/**
 * Sign-in callbacks of a connecting client that also take the failures of the sign-in client.
 */
public abstract class SignInConnectionHandler implements SignInListener {
    /**
     * Takes the sign-in client's failed ConnectionResult, kept apart from onSignInComplete.
     */
    public abstract void handleFailure(ConnectionResult result);
}
