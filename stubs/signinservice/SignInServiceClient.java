// Stands in for the Play services sign-in service client: settings, session id and the connected service.
package signinservice;

import android.content.Context;

import com.google.android.gms.common.internal.GmsClient;
import com.google.android.gms.common.internal.b_2;

import signin.SignInClient;

public final class SignInServiceClient extends GmsClient implements SignInClient {
    public final b_2 clientSettings;
    public final Integer sessionId;

    public SignInServiceClient(Context context, b_2 clientSettings, Integer sessionId, SignInService service) {
        super(context, service);
        this.clientSettings = clientSettings;
        this.sessionId = sessionId;
    }
}
