/*
 * Shows a rotated back button only while the app bar is fully collapsed on the first page of the
 * home pager, and hides it otherwise.
 */
package app.listeners;

import com.garbeto.spywarescanner.activity.Home;
import com.google.android.material.appbar.AppBarLayout;

public class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {

    public final Home home;

    public AppBarOffsetListener(Home home) {
        this.home = home;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        if (home.viewPager.getCurrentItem() == 0) {
            // Collapse fraction: offset -300 with a scroll range of 300 gives 1. A range of 0 with
            // offset 0 gives NaN, which fails the check and hides the button.
            final float alphaPercentage = Math.abs(offset) / (float) appBarLayout.getTotalScrollRange();
            if (alphaPercentage == 1) {
                home.statusBackButton.setRotation(270);
                home.statusBackButton.show();
            } else {
                home.statusBackButton.hide();
                home.statusBackButton.setRotation(0f);
            }
        }
    }

}
