/*
 * Opens the settings screen for allowing installs from unknown sources, picking the intent by
 * Android version.
 */
package com.garbeto.spywarescanner.activity;

import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

/**
 * Opens the settings screen that controls installing apps from unknown sources
 */
public class UnknownSourcesClickListener implements View.OnClickListener {
  public final MainPagerAdapter.AdvisorFragment fragment;

  public UnknownSourcesClickListener(MainPagerAdapter.AdvisorFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    try {
      // From API 26 this is a per-app "install unknown apps" screen; older versions keep the
      // switch in security settings. Any failure to start the activity is silently ignored.
      if (Build.VERSION.SDK_INT >= 26) {
        fragment.startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES));
      } else {
        fragment.startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
      }
    } catch (Exception ignored) {
    }
  }
}
