/*
 * Checks the policy layout, which is built in code. Plain and HTML content both go to its content
 * view, and an HTML link survives as a URLSpan. Both buttons carry a label. A click reaches the
 * listener's reject or confirm method only while a listener is set and before onDestroy.
 */
package com.tencent.gcloud.msdk.core.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MSDKPolicyLayoutTest {

    @Test
    public void showsThePolicyAndHandsEachButtonToItsListenerMethod() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MSDKPolicyLayout layout = new MSDKPolicyLayout(activity);
        activity.setContentView(layout);
        // Views are found through MSDKPolicyResourceUtil.getId by resource name, which is how the
        // layout itself assigns its ids.
        TextView content = layout.findViewById(MSDKPolicyResourceUtil.getId(activity, "msdk_policy_content_tv"));
        Button reject = layout.findViewById(MSDKPolicyResourceUtil.getId(activity, "msdk_policy_reject_btn"));
        Button confirm = layout.findViewById(MSDKPolicyResourceUtil.getId(activity, "msdk_policy_confirm_btn"));

        layout.setPolicyContent("We keep your settings.");
        assertEquals("We keep your settings.", content.getText().toString());

        layout.setPolicyContentWithHtml("Read the <a href=\"https://example.com/terms\">terms</a>.");
        // Html markup is stripped from the shown text, but the href stays attached as a span that
        // can be read back.
        assertEquals("Read the terms.", content.getText().toString());
        URLSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), URLSpan.class);
        assertEquals("https://example.com/terms", links[0].getURL());
        assertTrue(reject.getText().length() > 0 && confirm.getText().length() > 0);

        List<String> clicks = new ArrayList<>();
        // A click with no listener must neither throw nor be recorded, which the count of two at
        // the end also confirms.
        reject.performClick(); // no listener yet: ignored
        layout.setOnClickListener(new MSDKPolicyLayout.OnClickListener() {
            @Override
            public void onRejectBtnClick() {
                clicks.add("reject");
            }

            @Override
            public void onConfirmBtnClick() {
                clicks.add("confirm");
            }
        });
        reject.performClick();
        confirm.performClick();
        assertEquals(List.of("reject", "confirm"), clicks);

        // After onDestroy the listener is no longer reached, so the count stays at two.
        layout.onDestroy();
        confirm.performClick();
        assertEquals(2, clicks.size());
    }
}
