/*
 * Drives a sign-in over a service client. The class is both the connection and failure listener
 * for that client and the sign-in callbacks stub passed to the remote service. On connect it
 * builds an AccountRequest from the client's account, its session id and, for the "<<default
 * account>>" name, a stored GoogleSignInAccount, then calls signIn with itself as the callback.
 * Connection failures go to signInCallbacks cast to SignInConnectionHandler, and a suspension
 * disconnects the service client. The constructor sets neither service nor signInCallbacks, so
 * both must be assigned before these callbacks fire.
 */
package app.google.api;

import android.accounts.Account;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;
import com.google.android.gms.common.internal.Preconditions;

import app.signin.SignInAccountStore;
import common.AccountRequest;
import dispatch.SignInResultRunnable;
import com.google.android.gms.common.ConnectionResult;
import signin.SignInApi;
import signin.SignInClient;
import signin.SignInOptions;
import signinservice.SignInCallbacksStub;
import signinservice.SignInRequest;
import signinservice.SignInResponse;
import signinservice.SignInService;
import signinservice.SignInServiceClient;

import java.util.Objects;
import java.util.Set;

public final class SignInClientImpl extends SignInCallbacksStub implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    public static final Api.AbstractClientBuilder<? extends SignInClient, SignInOptions> CLIENT_BUILDER = SignInApi.clientBuilder;

    public final Context context;
    public final Handler handler;
    public final Api.AbstractClientBuilder<? extends SignInClient, SignInOptions> builder;
    public final ClientSettings clientSettings;
    public SignInClient service;
    public final Set<Scope> scopes;
    public SignInListener signInCallbacks;


    public SignInClientImpl(Context context, Handler handler, ClientSettings clientSettings) {
        this.context = context;
        this.handler = handler;
        this.clientSettings = clientSettings;
        // Scopes are read from clientSettings, so the constructor needs a non-null ClientSettings.
        this.scopes = clientSettings.scopes;
        this.builder = CLIENT_BUILDER;
    }

    @Override
    public final void onConnectionFailed(ConnectionResult result) {
        ((SignInConnectionHandler) this.signInCallbacks).handleFailure(result);
    }

    /**
     * A suspended connection is passed to disconnect() on the service client; the cause is not used.
     */
    @Override
    public final void onConnectionSuspended(int cause) {
        ((GmsClient) this.service).disconnect();
    }

    @Override
    public final void onConnected(Bundle bundle) {
        SignInServiceClient client = (SignInServiceClient) this.service;
        Preconditions.checkNotNull(this, "Expecting a valid ISignInCallbacks");
        try {
            Account account = client.clientSettings.account;
            // With no account in the client settings, a fixed "<<default account>>" account of
            // type com.google is used, and that name then selects the stored default sign-in
            // account below.
            if (account == null) {
                account = new Account("<<default account>>", "com.google");
            }
            // Only the "<<default account>>" name looks up the stored default GoogleSignInAccount;
            // any other account passes null.
            GoogleSignInAccount signInAccount = "<<default account>>".equals(account.name)
                    ? SignInAccountStore.getInstance(client.context).getDefaultAccount() : null;
            Integer sessionId = client.sessionId;
            // The session id must already be set on the client. A null fails here with a
            // NullPointerException, which the RemoteException catch below does not handle.
            Objects.requireNonNull(sessionId, "null reference");
            AccountRequest request = new AccountRequest(account, sessionId, signInAccount);
            ((SignInService) client.getService()).signIn(new SignInRequest(1, request), this);
        } catch (RemoteException e) {
            Log.w("SignInClientImpl", "Remote service probably died when signIn is called");
            try {
                // lets the compiler accept the checked catch below
                if (false) {
                    throw (RemoteException) null;
                }
                // When the remote call fails, a local SignInResponse carrying ConnectionResult
                // code 8 is posted to the handler, with this object as the target, so the failure
                // still goes through the normal result path.
                ConnectionResult status = new ConnectionResult(8, null);
                SignInResponse response = new SignInResponse(1, status, null);
                handler.post(new SignInResultRunnable(this, response));
            } catch (RemoteException e1) {
                Log.wtf("SignInClientImpl",
                        "ISignInCallbacks#onSignInComplete should be executed from the same process, unexpected RemoteException.",
                        e);
            }
        }
    }
}
