/*
 * Tests the consent screen and the policy pages under Robolectric. consentGate checks that OK
 * needs both checkboxes, stores a consent that ConnectivityUtils.isPolicyAccepted reads back, and
 * forwards to Home. It then checks that a second ActivityPolicy sees the stored consent and
 * forwards at once. policyPages opens ActivityPolicyView with view extras 0 and 1 and checks the
 * loaded asset URL, the title and that the asset is not empty.
 */
package com.garbeto.spywarescanner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.garbeto.spywarescanner.R;

import util.ConnectivityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class PolicyScreenTest {

    /** OK only with both boxes; it stores the consent and opens Home; later launches skip the screen. */
    @Test
    public void consentGate() {
        ActivityPolicy policy = Robolectric.buildActivity(ActivityPolicy.class).setup().get();
        View ok = policy.findViewById(R.id.mainButton);
        assertFalse(ok.isEnabled());
        ((CheckBox) policy.findViewById(R.id.checkbox1)).setChecked(true);
        assertFalse(ok.isEnabled());
        ((CheckBox) policy.findViewById(R.id.checkbox2)).setChecked(true);
        assertTrue(ok.isEnabled());

        ok.performClick();
        assertTrue(ConnectivityUtils.isPolicyAccepted(policy));
        assertEquals(Home.class.getName(), shadowOf(policy).getNextStartedActivity().getComponent().getClassName());
        assertTrue(policy.isFinishing());

        // A fresh activity in the same test sees the consent stored above, so it forwards to Home
        // and finishes straight away.
        ActivityPolicy again = Robolectric.buildActivity(ActivityPolicy.class).setup().get();
        assertEquals(Home.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    /** Each policy page shows its asset with its title. */
    @Test
    public void policyPages() throws Exception {
        String[][] pages = {{"privacy_policy.html", "Privacy policy"}, {"disclosure.html", "Data disclosure"}};
        for (int view = 0; view < 2; view++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityPolicyView.class).putExtra("view", view);
            ActivityPolicyView page = Robolectric.buildActivity(ActivityPolicyView.class, intent).setup().get();
            // The WebView is expected as the first child of the main layout.
            WebView webView = (WebView) ((LinearLayout) page.findViewById(R.id.main)).getChildAt(0);
            // The view extra indexes pages, so 0 gives privacy_policy.html with the title Privacy
            // policy.
            assertEquals("file:///android_asset/" + pages[view][0], shadowOf(webView).getLastLoadedUrl());
            assertEquals(pages[view][1], page.getTitle().toString());
            try (InputStream asset = page.getAssets().open(pages[view][0])) {
                // read() returns -1 at the end of the stream, so > 0 asserts that the asset is
                // non-empty and its first byte is not zero.
                assertTrue(asset.read() > 0);
            }
        }
    }
}
