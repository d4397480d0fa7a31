/*
 * Receives a Bundle when a connection is made and an int cause when it is suspended.
 */
package app.google.api;

import android.os.Bundle;

public interface ConnectionCallbacks {
    void onConnected(Bundle bundle);

    void onConnectionSuspended(int cause);
}
