/*
 * Click handler that opens the system developer options screen through the owning advisor
 * fragment.
 */
package com.garbeto.spywarescanner.activity;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

/**
 * Opens developer settings activity
 */
public class DeveloperSettingsClickListener implements View.OnClickListener {
  public final MainPagerAdapter.AdvisorFragment fragment;

  public DeveloperSettingsClickListener(MainPagerAdapter.AdvisorFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    // The fragment starts the activity, so it must still be attached when the click arrives.
    fragment.startActivity(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
  }
}
