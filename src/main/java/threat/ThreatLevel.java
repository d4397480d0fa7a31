/*
 * Two threat levels: NONE for a clean app and MALWARE for a detected one.
 */
package threat;

public enum ThreatLevel {
    NONE,
    MALWARE
}
