package app.analytics;

import android.util.Log;

import tasks.Continuation;
import tasks.Task;

public class SettingsErrorLogger implements Continuation<Void, Object> {
    @Override
    public Object then(Task<Void> task) {
        if (!task.isSuccessful()) {
            Log.e("FirebaseCrashlytics", "Error fetching settings.", task.getException());
        }
        return null;
    }
}
