/*
 * Handles the home screen's main button, whose action depends on the pager page and on scan state.
 * On page 1 it uninstalls the apps selected in the app list adapter. On any other page, or when
 * there is no pager, it either starts a scan or, if a scan is already running, asks for
 * confirmation first.
 */
package com.garbeto.spywarescanner.activity;

import android.view.View;
import android.view.WindowManager;

import com.garbeto.spywarescanner.R;

import app.listeners.ExitDialogClickListener;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class ScanButtonListener implements View.OnClickListener {
  public final Home home;

  public ScanButtonListener(Home home) {
    this.home = home;
  }

  @Override
  public void onClick(View v) {
    // Page 1 of the pager is the app list, where the button uninstalls the selected apps instead of
    // starting a scan.
    if( home.viewPager != null && home.viewPager.getCurrentItem() == 1 ) {
        // Both the fragment and its adapter may not exist yet, and in that case the click does
        // nothing.
        if (home.appListFragment != null && home.appListFragment.adapter != null) {
          home.appListFragment.adapter.uninstallSelected();
        }
      }
    else {
      // While a scan runs, the positive button hands control to ExitDialogClickListener and the
      // cancel button only closes the dialog.
      if (home.scanning) {
        try {
          MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(home);
          builder.setTitle(home.getString(R.string.dialog_title_scan));
          builder.setMessage(home.getString(R.string.dialog_message_scan));
          builder.setNegativeButton(home.getString(android.R.string.cancel), null);
          builder.setPositiveButton(home.getString(android.R.string.ok), new ExitDialogClickListener(home));
          // show() can throw BadTokenException when the activity window is no longer valid; the
          // dialog is then skipped.
          builder.show();
        } catch (WindowManager.BadTokenException ignored) {}
      } else {
        home.startScan(true);
      }
    }
  }
}
