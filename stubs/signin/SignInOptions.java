// Stands in for the Play services sign-in options.
package signin;

public final class SignInOptions implements com.google.android.gms.common.api.Api.ApiOptions {
}
