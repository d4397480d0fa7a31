/*
 * Routes a click on the home back button to the activity's onBackPressed handling.
 */
package app.listeners;

import android.view.View;

import com.garbeto.spywarescanner.activity.Home;

public class HomeBackClickListener implements View.OnClickListener {

    public final Home home;

    public HomeBackClickListener(Home home) {
        this.home = home;
    }

    @Override
    public void onClick(View v) {
        home.onBackPressed();
    }

}
