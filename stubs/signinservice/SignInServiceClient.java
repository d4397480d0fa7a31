// Stands in for the Play services sign-in service client: settings, session id and the connected service.
package signinservice;

import android.content.Context;

import com.google.android.gms.common.internal.GmsClient;
import com.google.android.gms.common.internal.ClientSettings;

import signin.SignInClient;

public final class SignInServiceClient extends GmsClient implements SignInClient {
    public final ClientSettings clientSettings;
    public final Integer sessionId;

    public SignInServiceClient(Context context, ClientSettings clientSettings, Integer sessionId, SignInService service) {
        super(context, service);
        this.clientSettings = clientSettings;
        this.sessionId = sessionId;
    }
}
