// Stand-in for Firebase Cloud Messaging's received message: its bundle and, once read, its data.
package g6;

import android.os.Bundle;

import java.util.Map;

public class PushMessage {
    public final Bundle bundle;
    public Map<String, String> data;

    public PushMessage(Bundle bundle) {
        this.bundle = bundle;
    }
}
