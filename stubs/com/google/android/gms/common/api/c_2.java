// Stands in for Play services' GoogleApiClient (scrambled c_2): its connection callbacks and failure listener.
package com.google.android.gms.common.api;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

public interface c_2 {
    interface a_2 {
        void i(Bundle bundle);

        void g(int cause);
    }

    interface b_2 {
        void e(ConnectionResult result);
    }
}
