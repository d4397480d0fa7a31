// Stand-in for the SafetyNet client's Play Protect (verify apps) check: reports the device's verify-apps setting.
package com.google.android.gms.safetynet;

import android.content.Context;
import android.provider.Settings;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SafetyNetClient {
    public final Context context;

    public SafetyNetClient(Context context) {
        this.context = context;
    }

    public Task<Response> isVerifyAppsEnabled() {
        boolean enabled = Settings.Global.getInt(context.getContentResolver(), "package_verifier_user_consent", 0) > 0;
        return Tasks.forResult(new Response(new Result(enabled)));
    }

    public static class Response {
        public final Object result;

        public Response(Object result) {
            this.result = result;
        }
    }

    public static class Result {
        public final boolean enabled;

        public Result(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }
}
