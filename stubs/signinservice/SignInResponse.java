// Stands in for the Play services sign-in response: its status and the account signed in.
package signinservice;

import android.accounts.Account;

import com.google.android.gms.common.ConnectionResult;

public final class SignInResponse {
    public final int version;
    public final ConnectionResult status;
    public final Account account;

    public SignInResponse(int version, ConnectionResult status, Account account) {
        this.version = version;
        this.status = status;
        this.account = account;
    }
}
