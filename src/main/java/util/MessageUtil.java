package util;

import android.content.Context;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import base.PreferenceStore;

/**
 * Records the in-app messages that the Logs page shows.
 */
public class MessageUtil {
    /**
     * Adding the 101st message drops the oldest one.
     */
    public static final int MAX_MESSAGES = 100;

    /**
     * Synchronized so two callers cannot read the same list and overwrite each other's new entry.
     */
    public static synchronized void showMessage(Context context, String message) {
        PreferenceStore store = new PreferenceStore(context);
        ArrayList<String> messages = store.getStringList("messages");
        // Each entry starts with the short local date and time, then two spaces.
        messages.add(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date()) + "  " + message);
        // Only the newest messages are kept
        while (messages.size() > MAX_MESSAGES) messages.remove(0);
        store.putStringList("messages", messages);
    }

    /**
     * @return the recorded messages, oldest first
     */
    public static synchronized List<String> getMessages(Context context) {
        return new PreferenceStore(context).getStringList("messages");
    }
}
