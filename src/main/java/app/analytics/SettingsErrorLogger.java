/*
 * Task continuation that logs the exception of a failed settings task under the
 * "FirebaseCrashlytics" tag, and returns null on success and failure alike.
 */
package app.analytics;

import android.util.Log;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

public class SettingsErrorLogger implements Continuation<Void, Object> {
    @Override
    public Object then(Task<Void> task) {
        if (!task.isSuccessful()) {
            Log.e("FirebaseCrashlytics", "Error fetching settings.", task.getException());
        }
        return null;
    }
}
