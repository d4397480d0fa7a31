// Stands in for the Play services sign-in client interface.
package signin;

public interface SignInClient extends com.google.android.gms.common.api.Api.Client {
}
