package util;

import com.garbeto.spywarescanner.activity.MainPagerAdapter;

/**
 * Callbacks between the scanner, the updater and the screens.
 */
public class ScanCallback {

    /**
     * Told how a signature update check ended.
     */
    public interface Listener {
        void onUpdateResult(String version, boolean downloaded, boolean isBackgroundRequest);

        void onUpdateFailed();
    }

    /**
     * Receives the result of a single app scan.
     */
    public interface ResultListener {
    }

    /**
     * Holds the progress of a full scan.
     */
    public interface ProgressHolder {
    }

    /**
     * What the pages ask of the home screen.
     */
    public interface Callback {
        void showPage(MainPagerAdapter.MenuFragment.MenuItem.MenuDestination item);

        void updateStatusDisplay();
    }
}
