/*
 * Acts as a clickable span that, when clicked, asks an accessibility node to run its stored action
 * id for the span numbered originalClickableSpanId.
 */
package app.accessibility;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

public final class AccessibilityClickableSpan extends ClickableSpan {
  public final int originalClickableSpanId;

  public final AccessibilityNodeInfoCompat nodeInfoCompat;

  public final int clickableSpanActionId;

  public AccessibilityClickableSpan(
      int id,
      AccessibilityNodeInfoCompat host,
      int action) {
    this.originalClickableSpanId = id;
    this.nodeInfoCompat = host;
    this.clickableSpanActionId = action;
  }

  @Override
  public void onClick(View widget) {
    // The Bundle carries originalClickableSpanId under the ACCESSIBILITY_CLICKABLE_SPAN_ID key, so
    // the action learns which span was clicked.
    Bundle args = new Bundle();
    args.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", originalClickableSpanId);
    nodeInfoCompat.performAction(clickableSpanActionId, args);
  }
}
