// Stand-in for Firebase Analytics' connector: holds the listener that analytics messages go to.
package connector;

import android.os.Bundle;

public class AnalyticsConnector {

    public interface AnalyticsMessageListener {
        void onMessageReceived(int id, Bundle extras);
    }

    public volatile AnalyticsMessageListener listener;

    public void register(AnalyticsMessageListener listener) {
        this.listener = listener;
    }
}
