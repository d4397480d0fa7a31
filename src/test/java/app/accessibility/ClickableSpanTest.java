/*
 * Checks that clicking an AccessibilityClickableSpan performs an action on the wrapped host node
 * and passes the span id in the action's argument bundle.
 */
package app.accessibility;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.util.Pair;
import android.view.accessibility.AccessibilityNodeInfo;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ClickableSpanTest {

    @Test
    public void clickPerformsActionWithSpanIdOnHostNode() {
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        // The span gets id 7, the host node and action id 16. The assertions expect 16 as the
        // performed action and 7 under the span-id key, and the click is made with a null view.
        new AccessibilityClickableSpan(7, AccessibilityNodeInfoCompat.wrap(node), 16).onClick(null);
        Pair<Integer, Bundle> performed = shadowOf(node).getPerformedActionsWithArgs().get(0);
        assertEquals(16, (int) performed.first);
        assertEquals(7, performed.second.getInt("ACCESSIBILITY_CLICKABLE_SPAN_ID"));
    }
}
