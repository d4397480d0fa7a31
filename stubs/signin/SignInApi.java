// Stands in for the Play services sign-in API: its client builder.
package signin;

import com.google.android.gms.common.api.Api;

import signinservice.SignInServiceClient;

public final class SignInApi {
    public static final Api.AbstractClientBuilder<SignInServiceClient, SignInOptions> clientBuilder = new Api.AbstractClientBuilder<>();
}
