package com.garbeto.spywarescanner.activity;

import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

/**
 * Opens OS Settings screen to allow user to configure PIN/Password
 */
public class SetPasswordClickListener implements View.OnClickListener {
  public final MainPagerAdapter.AdvisorFragment fragment;

  public SetPasswordClickListener(MainPagerAdapter.AdvisorFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    // Not every device handles ACTION_SET_NEW_PASSWORD; the general settings screen is the
    // fallback.
    try {
      // first try set password
      fragment.startActivity(new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD));
    } catch (ActivityNotFoundException e) {
      // then simple settings screen
      fragment.startActivity(new Intent(Settings.ACTION_SETTINGS));
    }
  }
}
