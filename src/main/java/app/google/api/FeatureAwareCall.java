package app.google.api;

import com.google.android.gms.common.Feature;

/**
 * A call that names the features it needs from the connected client.
 */
public abstract class FeatureAwareCall extends ApiCall {

    public FeatureAwareCall(int type) {
        super(type);
    }

    public abstract Feature[] getRequiredFeatures(com.google.android.gms.common.api.internal.ClientConnection<?> connection);

    public abstract boolean isFeatureRequired(com.google.android.gms.common.api.internal.ClientConnection<?> connection);
}
