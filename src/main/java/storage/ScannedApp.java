package storage;

/**
 * A row of the UserApp table: an installed package and the hashes of its APK.
 */
public class ScannedApp {
    public final String packageName;
    public final long lastUpdate;
    /**
     * signature is written to package_sha1 and hash to package_sha256. Either may stay null.
     */
    public String signature;
    public String hash;

    public ScannedApp(String packageName, long lastUpdate) {
        this.packageName = packageName;
        this.lastUpdate = lastUpdate;
    }
}
