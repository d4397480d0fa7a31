package base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's activities: an AppCompatActivity holding the app's preference store.
 */
public class BaseActivity extends AppCompatActivity {

    public PreferenceStore storage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate so fragments restored there can already read storage.
        storage = new PreferenceStore(this);
        super.onCreate(savedInstanceState);
    }
}
