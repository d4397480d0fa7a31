/*
 * Tests SignInClientImpl against an in-memory SignInService. A connection sends a request that
 * carries the saved default account only when the client's account is null. A suspended service
 * makes the next connect fail with code 8, delivered through the main-looper handler. Unreadable
 * saved account JSON reads as no account. Each test starts with the account store singleton
 * cleared and a default account saved in shared preferences.
 */
package app.google.api;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.ClientSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import app.signin.SignInAccountStore;
import common.AccountRequest;
import signinservice.SignInResponse;
import signinservice.SignInService;
import signinservice.SignInServiceClient;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // library code: no need for the app's Application
public class SignInTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final SignInService service = new SignInService();
    private ConnectionResult failure;

    @Before
    public void saveAccount() {
        // Clearing the singleton makes each test read the preferences written here, not a store
        // cached by an earlier test.
        SignInAccountStore.instance = null;
        app.getSharedPreferences("com.google.android.gms.signin", 0).edit()
                .putString("defaultGoogleSignInAccount", "u1")
                .putString("googleSignInAccount:u1", "{\"id\":\"u1\",\"email\":\"a@b.c\"}").commit();
    }

    private SignInClientImpl connect(Account account) {
        ClientSettings settings = new ClientSettings(account, Collections.emptySet());
        SignInClientImpl client = new SignInClientImpl(app, new Handler(Looper.getMainLooper()), settings);
        // The service client is built with session id 7, which the first test reads back. The
        // callbacks keep the last failure in the failure field.
        client.service = new SignInServiceClient(app, settings, 7, service);
        client.signInCallbacks = new SignInConnectionHandler() {
            @Override public void handleFailure(ConnectionResult result) { failure = result; }
            @Override public void onSignInComplete(SignInResponse response) { }
        };
        return client;
    }

    @Test
    public void connectSendsRequestWithSavedAccountOnlyForDefaultAccount() {
        connect(null).onConnected(null);
        AccountRequest request = service.requests.get(0).request;
        // A null account becomes the placeholder default-account name, and only in that case is
        // the saved sign-in account attached.
        assertEquals("<<default account>>", request.account.name);
        assertEquals(7, request.sessionId);
        assertEquals("a@b.c", request.signInAccount.email);

        connect(new Account("x@y.z", "com.google")).onConnected(null);
        assertNull(service.requests.get(1).request.signInAccount);
    }

    @Test
    public void deadSignInServiceFailsWithStatus8OnHandlerThread() {
        SignInClientImpl client = connect(null);
        client.onConnectionSuspended(0);
        client.onConnected(null);
        // The failure is posted to the handler instead of being reported during onConnected, so it
        // appears only after the looper is idled.
        assertNull(failure);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(8, failure.getErrorCode());
        assertTrue(service.requests.isEmpty());
    }

    @Test
    public void badSavedJsonReadsAsNoAccount() {
        app.getSharedPreferences("com.google.android.gms.signin", 0).edit()
                .putString("googleSignInAccount:u1", "{not json").commit();
        // Corrupt JSON under the default account's key yields null instead of an exception.
        assertNull(SignInAccountStore.getInstance(app).getDefaultAccount());
    }
}
