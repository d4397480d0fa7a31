// Stand-in for the SafetyNet API's verify-apps response and result types.
package com.google.android.gms.safetynet;

import com.google.android.gms.common.api.Response;
import com.google.android.gms.common.api.Result;

public interface SafetyNetApi {

    class VerifyAppsUserResponse extends Response<VerifyAppsUserResult> {
        public boolean isVerifyAppsEnabled() {
            return getResult().isVerifyAppsEnabled();
        }
    }

    interface VerifyAppsUserResult extends Result {
        boolean isVerifyAppsEnabled();
    }
}
