package com.garbeto.spywarescanner.activity;

import android.view.View;

import com.garbeto.spywarescanner.R;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * Shows root access info to user
 */
public class RootWarningClickListener implements View.OnClickListener {
  public final MainPagerAdapter.AdvisorFragment fragment;

  public RootWarningClickListener(MainPagerAdapter.AdvisorFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    // The dialog is built on the fragment's context, and its strings are read from that same
    // context.
    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(fragment.getContext());
    builder.setTitle(builder.getContext().getString(R.string.adviser_root_hint));
    builder.setMessage(builder.getContext().getString(R.string.adviser_root_message));
    builder.setNeutralButton(android.R.string.ok, null);
    builder.show();
  }
}
