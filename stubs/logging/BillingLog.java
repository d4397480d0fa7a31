// Stand-in for the Play billing client's logging and response bundle reading.
package logging;

import android.os.Bundle;
import android.util.Log;

public final class BillingLog {
    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    /** The bundle's RESPONSE_CODE; a missing bundle or code is an error (6). */
    public static int getResponseCode(Bundle bundle, String tag) {
        // Missing code gives 6; the library assumes OK.
        if (bundle == null || !bundle.containsKey("RESPONSE_CODE")) {
            warn(tag, "Unexpected null bundle or response code.");
            return 6;
        }
        return bundle.getInt("RESPONSE_CODE");
    }

    public static String getDebugMessage(Bundle bundle, String tag) {
        return bundle == null ? "" : bundle.getString("DEBUG_MESSAGE", "");
    }
}
