/*
 * Robolectric tests of the campaign detail screen, driven through the helpers of the
 * CampaignScreens base class. Each test stores campaigns with put and starts the activity,
 * optionally with extras. It then clicks rows or buttons and runs the main looper with idle before
 * checking views, storage and the last analytics event. The tests cover single-pane list to detail
 * and back, the two-pane layout, opening by id from extras, an update after pause and resume,
 * unusable action colours and a missing campaign.
 */
package com.helpshift.campaigns.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.helpshift.R;
import com.helpshift.campaigns.model.AnalyticsEvent;
import com.helpshift.campaigns.model.AnalyticsEventType;
import com.helpshift.settings.SettingsManager;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

public class CampaignDetailFragmentTest extends CampaignScreens {
    /**
     * The test checks the first action's text "Open" and its red text colour, and expects its g
     * value true in the event a click records.
     */
    private static final String OPEN = "{\"id\":\"b1\",\"t\":\"Open\",\"a\":1,\"d\":\"https://example.org\",\"c\":\"#FFFF0000\",\"g\":true}";
    private static final String CLOSE = "{\"id\":\"b2\",\"t\":\"Close\",\"a\":0,\"c\":\"#FF0000FF\",\"g\":false}";

    /**
     * Reads events stored under hs__analytics_events and assumes at least one exists; with none,
     * get(-1) throws IndexOutOfBoundsException.
     */
    @SuppressWarnings("unchecked")
    private static AnalyticsEvent lastEvent() {
        List<AnalyticsEvent> events = (List<AnalyticsEvent>) SettingsManager.getInstance().dataModel.keyValueStorage
                .get("hs__analytics_events");
        return events.get(events.size() - 1);
    }

    /**
     * Width of the cover's current bitmap. It tells the placeholder, 64 wide here, from the served
     * image, 24 wide.
     */
    private static int coverWidth(View detail) {
        return ((BitmapDrawable) ((ImageView) detail.findViewById(R.id.campaign_cover_image)).getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void aTapOpensTheCampaignWithCoverColoursAndActionsAndBackReturnsToTheList() throws Exception {
        // A local socket on a free port with backlog 1. The test accepts no connection before
        // serveImage, so the placeholder and the progress indicator can be checked first.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            put("a", "Summer sale", "Half price today", false, "http://127.0.0.1:" + server.getLocalPort() + "/a.png", OPEN, CLOSE);
            start(null);
            row(0).performClick();
            idle();
            View detail = activity.findViewById(R.id.inbox_fragment_container);
            // In single pane the list leaves the screen once the detail is shown.
            assertNull(list());
            assertEquals(64, coverWidth(detail));
            assertEquals(View.VISIBLE, detail.findViewById(R.id.campaign_cover_image_progress).getVisibility());
            TextView title = (TextView) detail.findViewById(R.id.campaign_title);
            assertEquals("Summer sale", title.getText().toString());
            assertEquals(0xFF112233, title.getCurrentTextColor());
            TextView body = (TextView) detail.findViewById(R.id.campaign_body);
            assertEquals("Half price today", body.getText().toString());
            assertEquals(0xFF445566, body.getCurrentTextColor());
            assertEquals(0xFFFFEEDD, ((ColorDrawable) ((ViewGroup) detail).getChildAt(0).getBackground()).getColor());
            Button open = (Button) detail.findViewById(R.id.action1_button);
            assertEquals("Open", open.getText().toString());
            assertEquals(0xFFFF0000, open.getCurrentTextColor());
            assertEquals(View.VISIBLE, detail.findViewById(R.id.action2_button).getVisibility());
            // Two actions were stored, so the third button stays hidden.
            assertEquals(View.GONE, detail.findViewById(R.id.action3_button).getVisibility());
            // Opening the detail marks the campaign shown and records an event of type 1.
            assertTrue(storage.getCampaign("a").isShown());
            assertEquals(Integer.valueOf(1), lastEvent().getType());

            open.performClick();
            // A click on the first action records the first ACTION_CLICKED type, the name "a" and
            // the button's g value.
            assertEquals(AnalyticsEventType.ACTION_CLICKED[0], lastEvent().getType());
            assertEquals("a", lastEvent().getName());
            assertEquals(true, lastEvent().toMap().get("g"));

            serveImage(server);
            // Polls up to 1000 rounds of 10 ms, about 10 seconds, running the looper each round,
            // because the image arrives asynchronously.
            for (int i = 0; i < 1000 && coverWidth(detail) != 24; i++) {
                Thread.sleep(10);
                idle();
            }
            assertEquals(24, coverWidth(detail));
            // The progress indicator hides once the real image is shown.
            assertEquals(View.GONE, detail.findViewById(R.id.campaign_cover_image_progress).getVisibility());
        }
        // After the socket is closed, back returns to the list instead of finishing the activity.
        activity.onBackPressed();
        idle();
        assertFalse(activity.isFinishing());
        assertEquals("Summer sale", text(row(0), R.id.campaign_title));
    }

    @Test
    @Config(qualifiers = "large")
    public void dualPaneShowsListAndDetailAndDeletingTheShownCampaignClosesIt() throws Exception {
        put("a", "A", "first", false, "");
        put("b", "B", "second", false, "");
        start(null);
        View select = activity.findViewById(R.id.select_campaign_view);
        ViewGroup details = (ViewGroup) activity.findViewById(R.id.detail_fragment_container);
        assertEquals(View.VISIBLE, select.getVisibility());
        row(1).performClick();
        idle();
        assertEquals("B", text(details, R.id.campaign_title));
        assertEquals(2, list().getAdapter().getItemCount());
        assertEquals(View.GONE, select.getVisibility());

        // Row b is already shown, so its menu item 0 deletes it. Deleting the open campaign
        // empties the detail pane and brings the placeholder back.
        row(1).performLongClick();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        idle();
        assertEquals(0, details.getChildCount());
        assertEquals(View.VISIBLE, select.getVisibility());
        assertEquals(1, list().getAdapter().getItemCount());
    }

    @Test
    public void launchSourceOneOpensTheNamedCampaignAndBackLeaves() throws Exception {
        put("a", "A", "first", false, "");
        Bundle extras = new Bundle();
        // launch_source 1 with a campaignId opens that campaign directly, without the list, so
        // back finishes the activity.
        extras.putInt("launch_source", 1);
        extras.putString("campaignId", "a");
        start(extras);
        assertEquals("A", text(activity.getWindow().getDecorView(), R.id.campaign_title));
        assertNull(list());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * Extras that open the campaign with the given id directly, as in the test above.
     */
    private static Bundle open(String id) {
        Bundle extras = new Bundle();
        extras.putInt("launch_source", 1);
        extras.putString("campaignId", id);
        return extras;
    }

    @Test
    public void aChangeAfterPauseAndResumeIsShown() throws Exception {
        put("a", "A", "first", false, "");
        start(open("a"));
        // The screen goes through pause and resume first, so the change stored below must reach
        // the resumed screen.
        controller.pause().resume();
        put("a", "B", "first", false, "");
        idle();
        assertEquals("B", text(activity.getWindow().getDecorView(), R.id.campaign_title));
    }

    @Test
    public void actionsWithAnEmptyOrBadColourStillShow() throws Exception {
        // An empty colour and the word bad as colours must not stop either button from showing its
        // text.
        put("a", "A", "first", false, "", "{\"id\":\"b1\",\"t\":\"Open\",\"a\":1,\"c\":\"\",\"g\":true}",
                "{\"id\":\"b2\",\"t\":\"Close\",\"a\":0,\"c\":\"bad\",\"g\":false}");
        start(open("a"));
        View detail = activity.getWindow().getDecorView();
        assertEquals("Open", text(detail, R.id.action1_button));
        assertEquals("Close", text(detail, R.id.action2_button));
    }

    @Test
    public void aMissingCampaignShowsTheNotFoundBar() {
        Bundle extras = new Bundle();
        extras.putInt("launch_source", 1);
        extras.putString("campaignId", "gone");
        // An id with no stored campaign shows the not-found snackbar text instead of a detail.
        start(extras);
        assertEquals("This message could not be found",
                text(activity.getWindow().getDecorView(), android.support.design.R.id.snackbar_text));
    }
}
