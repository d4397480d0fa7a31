/*
 * Click handler that opens the system security settings screen through the owning advisor
 * fragment.
 */
package com.garbeto.spywarescanner.activity;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

/**
 * Starts Android Security Settings Activity
 */
public class SecuritySettingsClickListener implements View.OnClickListener {
  public final MainPagerAdapter.AdvisorFragment fragment;

  public SecuritySettingsClickListener(MainPagerAdapter.AdvisorFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    // This is a plain implicit intent with no fallback, so a device lacking the screen would throw
    // here.
    fragment.startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
  }
}
