// Stands in for Play services' GoogleApiClient (scrambled c_2): its connection failure listener.
package com.google.android.gms.common.api;

import com.google.android.gms.common.ConnectionResult;

public interface c_2 {
    interface b_2 {
        void e(ConnectionResult result);
    }
}
