package app.google.api;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.ClientConnection;

/**
 * A call that names the features it needs from the connected client.
 */
public abstract class FeatureAwareCall extends ApiCall {

    public FeatureAwareCall(int type) {
        super(type);
    }

    /**
     * Both take the connection, so the answer can depend on which client is connected.
     */
    public abstract Feature[] getRequiredFeatures(ClientConnection<?> connection);

    public abstract boolean isFeatureRequired(ClientConnection<?> connection);
}
