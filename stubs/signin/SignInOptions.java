// Stands in for the Play services sign-in options.
package signin;

import com.google.android.gms.common.api.Api;

public final class SignInOptions implements Api.ApiOptions {
}
