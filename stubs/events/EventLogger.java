// Stand-in for Crashlytics' analytics event receiver interface.
package events;

import android.os.Bundle;

public interface EventLogger {
    void logEvent(String name, Bundle params);
}
