/*
 * Holds one package's scan outcome: the package name is fixed at construction, and the hash,
 * signature, malware name, detection method and threat level are set afterwards. The threat level
 * starts at NONE, so isThreat, isMalicious and isValid all read false until a setter raises it.
 * isValid also needs a non-null package name.
 */
package model;

import detection.DetectionMethod;
import threat.ThreatLevel;

/**
 * The scan result of one installed app; saved as JSON in the preferences.
 */
public class AppResult {
    private final String packageName;
    private int versionCode;
    private String signature;
    private String hash;
    private String malwareName;
    private DetectionMethod detectionMethod;
    /**
     * Defaults to NONE so a fresh result is not a threat. If it is set to null, isThreat still
     * returns false because it checks for null first.
     */
    private ThreatLevel threatLevel = ThreatLevel.NONE;

    public AppResult(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getMalwareName() {
        return malwareName;
    }

    public void setMalwareName(String malwareName) {
        this.malwareName = malwareName;
    }

    public void setDetectionMethod(DetectionMethod detectionMethod) {
        this.detectionMethod = detectionMethod;
    }

    public ThreatLevel getThreatLevel() {
        return threatLevel;
    }

    public void setThreatLevel(ThreatLevel threatLevel) {
        this.threatLevel = threatLevel;
    }

    public boolean isThreat() {
        return threatLevel != null && threatLevel != ThreatLevel.NONE;
    }

    public boolean isMalicious() {
        return threatLevel == ThreatLevel.MALWARE;
    }

    /**
     * A saved result is usable when it names a package and a threat.
     */
    public boolean isValid() {
        return packageName != null && isThreat();
    }
}
