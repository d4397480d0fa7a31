package detection;

/**
 * How a threat was found.
 */
public enum DetectionMethod {
    /**
     * HASH_MATCH is the only method, and hashMatch() always returns it.
     */
    HASH_MATCH;

    public static DetectionMethod hashMatch() {
        return HASH_MATCH;
    }
}
