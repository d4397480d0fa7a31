package model;

/**
 * Scan results as the overview lists them.
 */
public class ScanResultModel {

    /**
     * What the overview asks of the home screen.
     */
    public interface Listener {
        void uninstallApp(String packageName, int index, boolean hibernate);

        void ignoreApp(String packageName);
    }

    /**
     * Pairs one app result with the type it is listed under.
     */
    public static class ScanResult {
        private final ResultType type;
        private final AppResult app;

        public ScanResult(ResultType type, AppResult app) {
            this.type = type;
            this.app = app;
        }

        /**
         * Malware is the only result type.
         */
        public enum ResultType {
            Malware
        }
    }
}
