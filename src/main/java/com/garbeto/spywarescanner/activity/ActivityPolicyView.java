/*
 * Shows one of two bundled HTML pages, chosen by the "view" int extra, in a WebView that is added
 * to the layout's main LinearLayout and has long-press turned off. onCreate picks the asset file
 * and the title, then loadHtmlPage builds the WebView and attaches it.
 */
package com.garbeto.spywarescanner.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.garbeto.spywarescanner.R;

import base.BaseActivity;

import util.HashUtil;

public class ActivityPolicyView extends BaseActivity {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_policy_view);

    // A missing extra reads as 0, so the privacy policy is the default; any value other than 0 or
    // 1 loads no page and sets no title.
    final int extra = getIntent().getIntExtra("view", 0);
    if (extra == 0) {
      loadHtmlPage("privacy_policy.html");
      HashUtil.Helper.setTitle(this, getString(R.string.privacy_policy_title));
    } else if (extra == 1) {
      loadHtmlPage("disclosure.html");
      HashUtil.Helper.setTitle(this, getString(R.string.data_policy_title));
    }
  }

  public final void loadHtmlPage(String path) {
    try {
      // The WebView is built on a context made from a new, empty Configuration rather than on the
      // activity itself.
      final Context themedContext = createConfigurationContext(new Configuration());
      final WebView webView = new WebView(themedContext);
      webView.setBackgroundColor(Color.TRANSPARENT);
      webView.loadUrl("file:///android_asset/" + path);
      // Turning off long-click and haptics, plus a listener that returns true, consumes every long
      // press, so no selection or context menu opens over the page.
      webView.setLongClickable(false);
      webView.setHapticFeedbackEnabled(false);
      webView.setOnLongClickListener(new View.OnLongClickListener() {
        @Override public boolean onLongClick(View v) {
          return true;
        }
      });

      // The view must have id main in activity_policy_view; any exception here or above is
      // swallowed, leaving the screen without the page.
      LinearLayout mainLayout = findViewById(R.id.main);
      mainLayout.addView(webView);

    } catch (Exception ignored) {}
  }
}
