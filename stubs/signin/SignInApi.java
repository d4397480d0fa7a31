// Stands in for the Play services sign-in API: its client builder.
package signin;

import com.google.android.gms.common.api.a_2;

import signinservice.SignInServiceClient;

public final class SignInApi {
    public static final a_2.a_3<SignInServiceClient, SignInOptions> clientBuilder = new a_2.a_3<>();
}
