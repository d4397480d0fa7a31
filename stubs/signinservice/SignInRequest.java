// Stands in for the Play services sign-in request.
package signinservice;

import common.AccountRequest;

public final class SignInRequest {
    public final int version;
    public final AccountRequest request;

    public SignInRequest(int version, AccountRequest request) {
        this.version = version;
        this.request = request;
    }
}
