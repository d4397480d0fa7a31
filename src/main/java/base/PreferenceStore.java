/*
 * Stores values in the app's default SharedPreferences, writing each change with apply so it
 * commits asynchronously, and keeps objects and lists as Gson JSON strings under a key.
 */
package base;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Default SharedPreferences; objects are kept as Gson JSON.
 */
public class PreferenceStore {
    public final SharedPreferences preferences;
    private final Gson gson = new Gson();

    public PreferenceStore(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putObject(String key, Object value) {
        preferences.edit().putString(key, gson.toJson(value)).apply();
    }

    public Object getObject(String key, Class<?> type) {
        // A missing key gives a null string, which Gson turns into a null result.
        return gson.fromJson(preferences.getString(key, null), type);
    }

    public void putStringList(String key, List<String> list) {
        preferences.edit().putString(key, gson.toJson(list)).apply();
    }

    public ArrayList<String> getStringList(String key) {
        ArrayList<String> list = gson.fromJson(preferences.getString(key, null), new TypeToken<ArrayList<String>>() {}.getType());
        // An absent list, or a stored null list, comes back as an empty list and never as null.
        return list == null ? new ArrayList<String>() : list;
    }

    public void putObjectList(String key, List<?> list) {
        ArrayList<String> items = new ArrayList<>();
        // Items are encoded one by one and the list of JSON strings is then encoded again, so two
        // objects are stored as a JSON array of two escaped JSON strings; getObjectList undoes
        // both steps.
        for (Object item : list) items.add(gson.toJson(item));
        putStringList(key, items);
    }

    public ArrayList<Object> getObjectList(String key, Class<?> type) {
        ArrayList<Object> list = new ArrayList<>();
        for (String item : getStringList(key)) list.add(gson.fromJson(item, type));
        return list;
    }
}
