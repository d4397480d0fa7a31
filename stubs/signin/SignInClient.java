// Stands in for the Play services sign-in client interface.
package signin;

import com.google.android.gms.common.api.Api;

public interface SignInClient extends Api.Client {
}
