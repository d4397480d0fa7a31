package com.garbeto.spywarescanner.activity;

import android.content.Intent;
import android.view.View;

/**
 * Opens the in-app screen
 */
public class OpenAppClickListener implements View.OnClickListener {
  public final MainPagerAdapter.SettingsFragment host;

  public OpenAppClickListener(MainPagerAdapter.SettingsFragment host) {
    this.host = host;
  }

  @Override
  public void onClick(View view) {
    // The explicit intent is built from the fragment's context.
    host.startActivity(new Intent(host.getContext(), ActivityInApp.class));
  }
}
