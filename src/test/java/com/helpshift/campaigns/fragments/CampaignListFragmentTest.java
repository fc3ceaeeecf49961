/*
 * Robolectric tests of the campaign list. They cover row icons fetched from a local socket,
 * listing only the current user's campaigns with unread ones in bold, and keeping a search across
 * rotation and a visit to a campaign. They also cover deleting by swipe with undo or through the
 * long-press menu. Each test fills storage, starts the activity, and advances the main looper with
 * idle or idleFor so that pending UI work and timed deletions run.
 */
package com.helpshift.campaigns.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.helpshift.R;
import com.helpshift.campaigns.model.Campaign;
import com.helpshift.util.TimeFormatter;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CampaignListFragmentTest extends CampaignScreens {
    /**
     * Ids of the support design library's snackbar text and action views, used to read the undo
     * bar and press undo.
     */
    private static final int SNACKBAR_TEXT = android.support.design.R.id.snackbar_text;
    private static final int SNACKBAR_ACTION = android.support.design.R.id.snackbar_action;

    /**
     * A title counts as bold only when it has a typeface whose style is exactly BOLD, so bold
     * italic or a null typeface count as not bold.
     */
    private boolean bold(int position) {
        Typeface typeface = ((TextView) row(position).findViewById(R.id.campaign_title)).getTypeface();
        return typeface != null && typeface.getStyle() == Typeface.BOLD;
    }

    /**
     * Width of the icon bitmap in a row: 40 for the default icon and 24 once the served image
     * arrives, in these tests.
     */
    private int iconWidth(int position) {
        return ((BitmapDrawable) ((ImageView) row(position).findViewById(R.id.campaign_icon)).getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void aRowShowsItsCampaignsIconOnceFetchedAndTheDefaultIconWithout() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            // Built directly to give an icon URL pointing at the local socket. The second campaign
            // has an empty URL and keeps the default icon.
            storage.addCampaign(new Campaign("icon", user, "inbox", "m", "", null, "http://127.0.0.1:" + server.getLocalPort()
                    + "/i.png", "With icon", "#FFFFEEDD", "#FF112233", "#FF445566", false, false, 1L, null, null));
            put("plain", "Without icon", "m", false, "");
            start(null);
            assertEquals(40, iconWidth(0));
            serveImage(server);
            // Up to 1000 rounds of 10 ms while running the main looper, so the asynchronous fetch
            // can finish. Row 1 must still show the default afterwards.
            for (int i = 0; i < 1000 && iconWidth(0) != 24; i++) {
                Thread.sleep(10);
                idle();
            }
            assertEquals(24, iconWidth(0));
            assertEquals(40, iconWidth(1));
        }
    }

    @Test
    public void listsTheCurrentUsersCampaignsUnreadInBold() throws Exception {
        // A campaign owned by another user id must not be listed, so the list starts empty and the
        // no-campaigns view shows.
        storage.addCampaign(new Campaign("x", "another-user", "inbox", "not mine", "", null, "", "Other", "#FFFFFFFF",
                "#FF000000", "#FF000000", false, false, 1L, null, null));
        start(null);
        assertEquals(0, list().getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_no_campaigns).getVisibility());

        // Campaigns stored after start appear after idle, so the list follows storage. The one
        // stored with false shows in bold and the one with true does not.
        put("a", "Summer sale", "Half price today", false, "");
        put("b", "Welcome", "Thanks for playing", true, "");
        idle();
        assertEquals(2, list().getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.view_no_campaigns).getVisibility());
        assertEquals("Summer sale", text(row(0), R.id.campaign_title));
        assertEquals("Half price today", text(row(0), R.id.campaign_body));
        // The expected time is TimeFormatter's text for 1500000000000 ms.
        assertEquals(TimeFormatter.format(1500000000000L), text(row(0), R.id.campaign_time));
        assertTrue(bold(0));
        assertEquals("Welcome", text(row(1), R.id.campaign_title));
        assertFalse(bold(1));
    }

    private MenuItem searchItem() {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.hs__search);
    }

    @Test
    public void searchNarrowsTheListAndIsRestoredAfterARotationAndAfterAnOpenedCampaign() throws Exception {
        put("a", "Summer sale", "Half price today", false, "");
        put("b", "Welcome", "Thanks for playing", false, "");
        start(null);
        // The uppercase query SALE still matches "Summer sale" only, so the filter ignores case.
        searchItem().expandActionView();
        ((SearchView) searchItem().getActionView()).setQuery("SALE", false);
        idle();
        assertEquals(1, list().getAdapter().getItemCount());
        assertEquals("Summer sale", text(row(0), R.id.campaign_title));

        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Rotation recreates the activity, so the activity field is taken again from the
        // controller before any views are looked up.
        controller.configurationChange(landscape).visible();
        activity = controller.get();
        idle();
        assertTrue(searchItem().isActionViewExpanded());
        assertEquals("SALE", ((SearchView) searchItem().getActionView()).getQuery().toString());
        assertEquals(1, list().getAdapter().getItemCount());

        // Opening a campaign and pressing back must bring back the same query and the same
        // filtered count.
        row(0).performClick();
        idle();
        activity.onBackPressed();
        idle();
        assertEquals("SALE", ((SearchView) searchItem().getActionView()).getQuery().toString());
        assertEquals(1, list().getAdapter().getItemCount());
    }

    /**
     * Fakes a leftward swipe across a row: a down near its right edge, then ten moves of a tenth
     * of the width each, 10 ms apart. An up at x 0 after 120 ms follows, and one second of looper
     * time lets the swipe settle.
     */
    private void swipe(int position) {
        View row = row(position);
        float y = row.getY() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, row.getWidth() - 5, y, 0));
        for (int i = 1; i <= 10; i++) {
            list().dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, row.getWidth() - 5 - i * row.getWidth() / 10f, y, 0));
        }
        list().dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 0, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void swipeDeletesWithUndoAndTheContextMenuDeletesOrMarksRead() throws Exception {
        put("a", "A", "first", false, "");
        put("b", "B", "second", false, "");
        put("c", "C", "third", false, "");
        start(null);
        // The swipe removes the row at once but keeps the campaign in storage while the undo bar
        // shows. Undo restores the row at the top, and five seconds later the campaign is still
        // stored.
        swipe(0);
        assertEquals(2, list().getAdapter().getItemCount());
        assertEquals("Message deleted", text(activity.getWindow().getDecorView(), SNACKBAR_TEXT));
        activity.findViewById(SNACKBAR_ACTION).performClick();
        idle();
        assertEquals(3, list().getAdapter().getItemCount());
        assertEquals("A", text(row(0), R.id.campaign_title));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNotNull(storage.getCampaign("a"));

        // Without undo, five seconds later the campaign is gone from storage and the bar has
        // closed.
        swipe(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(storage.getCampaign("a"));
        assertNull(activity.findViewById(SNACKBAR_TEXT));

        // For an unread campaign the menu has two items, and item 1 marks it read, clearing the
        // bold title. For a read campaign only the delete item remains.
        row(0).performLongClick();
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(2, menu.getAdapter().getCount());
        assertTrue(shadowOf(menu).performItemClick(1));
        idle();
        assertTrue(storage.getCampaign("b").isShown());
        assertFalse(bold(0));

        row(0).performLongClick();
        menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(1, menu.getAdapter().getCount());
        // Deleting from the menu removes the campaign from storage and the row at once, with no
        // undo bar.
        assertTrue(shadowOf(menu).performItemClick(0));
        idle();
        assertNull(storage.getCampaign("b"));
        assertEquals(1, list().getAdapter().getItemCount());
        assertEquals("C", text(row(0), R.id.campaign_title));
        assertNull(activity.findViewById(SNACKBAR_TEXT));
    }
}

