package app.accessibility;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

public final class AccessibilityClickableSpan extends ClickableSpan {
  public final int j;

  public final AccessibilityNodeInfoCompat k;

  public final int l;

  public AccessibilityClickableSpan(
      int id,
      AccessibilityNodeInfoCompat host,
      int action) {
    this.j = id;
    this.k = host;
    this.l = action;
  }

  @Override
  public void onClick(View widget) {
    Bundle args = new Bundle();
    args.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", j);
    k.performAction(l, args);
  }
}
