/*
 * Static helpers that hash a file to lower-case hex, look up an app's label and install state
 * through PackageManager, read the screen height and set an activity title.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {
    public static final char[] hexDigits = "0123456789abcdef".toCharArray();

    /**
     * @return the file's digest as lower-case hex
     */
    public static String hash(String algorithm, File file) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance(algorithm);
        // The file is read in 8 KB chunks, so a large APK is hashed without being loaded whole.
        // try-with-resources closes the stream even when a read throws.
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) digest.update(buffer, 0, read);
        }
        byte[] bytes = digest.digest();
        char[] hex = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Each byte becomes two hex characters, high nibble first. The mask undoes sign
            // extension: byte 0xA5 (-91) gives indexes 10 and 5, which produce "a5".
            hex[i * 2] = hexDigits[(bytes[i] >> 4) & 0xF];
            hex[i * 2 + 1] = hexDigits[bytes[i] & 0xF];
        }
        return new String(hex);
    }

    /**
     * @return the app's label, or the package name when it has none
     */
    public static String getAppLabel(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (Exception e) {
            return packageName;
        }
    }

    public static boolean isPackageInstalled(String packageName, PackageManager pm) {
        try {
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static class Helper {
        public static void setTitle(Activity activity, String title) {
            activity.setTitle(title);
        }
    }
}
