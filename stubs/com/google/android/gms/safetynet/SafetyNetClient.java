// Stand-in for the SafetyNet client's Play Protect (verify apps) check: reports the device's verify-apps setting.
package com.google.android.gms.safetynet;

import android.content.Context;
import android.provider.Settings;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Unlike SafetyNet, which asks Play services, this stub reads a global setting locally and returns
 * an already completed, always successful task.
 */
public class SafetyNetClient {
    public final Context context;

    public SafetyNetClient(Context context) {
        this.context = context;
    }

    public Task<SafetyNetApi.VerifyAppsUserResponse> isVerifyAppsEnabled() {
        boolean enabled = Settings.Global.getInt(context.getContentResolver(), "package_verifier_user_consent", 0) > 0;
        SafetyNetApi.VerifyAppsUserResponse response = new SafetyNetApi.VerifyAppsUserResponse();
        response.setResult(new VerifyAppsResult(enabled));
        return Tasks.forResult(response);
    }

    private static class VerifyAppsResult implements SafetyNetApi.VerifyAppsUserResult {
        private final boolean enabled;

        VerifyAppsResult(boolean enabled) {
            this.enabled = enabled;
        }

        @Override
        public boolean isVerifyAppsEnabled() {
            return enabled;
        }

        @Override
        public Status getStatus() {
            return Status.RESULT_SUCCESS;
        }
    }
}
