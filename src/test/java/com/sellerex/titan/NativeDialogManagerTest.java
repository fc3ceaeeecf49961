/*
 * Tests NativeDialogManager. ShowDialog returns an id and shows at most one AlertDialog at a time,
 * holding the rest in pendingDialogs. The pressed button is reported to the engine as
 * dialogDismissed(id, button), which is visible only after draining the engine queue. A button
 * whose label is empty is hidden. The manager's state is static, so closeAll dismisses everything
 * after each test. The share calls start a chooser instead of showing a dialog.
 */
package com.sellerex.titan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NativeDialogManagerTest {

    @After
    public void closeAll() {
        NativeDialogManager.nativeDialogDismissAll();
    }

    private static AlertDialog shown() {
        // Showing is posted to the main looper, so it has to be idled before the latest dialog
        // exists.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dialogsShowOneAtATimeAndReportTheButtonPressed() throws Exception {
        TestGameApp.start();
        // The three labels map to neutral, positive and negative. An empty negative label hides
        // that button.
        int first = NativeDialogManager.ShowDialog("Update", "A new version is out", "Later", "Now", "");
        AlertDialog dialog = shown();
        assertTrue(dialog.isShowing());
        assertEquals("Update", shadowOf(dialog).getTitle());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

        int second = NativeDialogManager.ShowDialog("Quit", "Leave the game?", "Stay", "", "Quit");
        // The second request is queued while the first dialog stays on screen.
        assertEquals(dialog, shown());
        assertEquals(1, NativeDialogManager.pendingDialogs.size());

        // Pressing a button closes this dialog and shows the next queued one.
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        AlertDialog next = shown();
        assertNotSame(dialog, next);
        assertFalse(dialog.isShowing());
        assertEquals("Leave the game?", shadowOf(next).getMessage());
        assertEquals(View.GONE, next.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());

        press(next, DialogInterface.BUTTON_NEGATIVE);
        int third = NativeDialogManager.ShowDialog("Sale", "Gems half price", "OK", "", "");
        press(shown(), DialogInterface.BUTTON_NEUTRAL);

        TestGameApp.drainEngine();
        // Button codes: positive 1 for the first dialog, negative 2 for the second and neutral 0
        // for the third.
        assertEquals(Arrays.asList("startGame()", "dialogDismissed(" + first + ", 1)",
                "dialogDismissed(" + second + ", 2)", "dialogDismissed(" + third + ", 0)"),
                TestGameApp.engineCalls());
        assertFalse(NativeDialogManager.isDialogVisible());
    }

    @Test
    public void dismissAllClosesEveryDialogWithoutAResult() throws Exception {
        TestGameApp.start();
        NativeDialogManager.ShowDialog("One", "first", "OK", "", "");
        AlertDialog dialog = shown();
        NativeDialogManager.ShowDialog("Two", "second", "OK", "", "");

        // Drops the queued request too, so no second dialog is ever created and the game receives
        // no dismiss results.
        NativeDialogManager.nativeDialogDismissAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(NativeDialogManager.pendingDialogs.isEmpty());
        TestGameApp.drainEngine();
        assertEquals(Arrays.asList("startGame()"), TestGameApp.engineCalls());
    }

    @Test
    public void twoRequestsFromTheEngineBeforeTheFirstShowsStillShowOneAtATime() throws Exception {
        TestGameApp.start();
        // Both requests come from the engine thread before the main looper runs, yet only one is
        // shown and one waits.
        GameApp.getInstance().runOnView(() -> {
            NativeDialogManager.ShowDialog("One", "first", "OK", "", "");
            NativeDialogManager.ShowDialog("Two", "second", "OK", "", "");
        });
        TestGameApp.drainEngine();
        assertEquals("first", shadowOf(shown()).getMessage());
        assertEquals(1, NativeDialogManager.pendingDialogs.size());
    }

    @Test
    public void theShareDialogsStartAChooser() {
        TestGameApp app = TestGameApp.start();
        // Arguments are the shared text and the chooser title; the wrapped intent carries the text
        // as EXTRA_TEXT.
        NativeDialogManager.ShowPostDialog("I reached level 12", "Share with");
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share with", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("I reached level 12", send.getStringExtra(Intent.EXTRA_TEXT));

        // With a URL, the message becomes the subject and the URL becomes the text.
        NativeDialogManager.ShowPostURLDialog("Join me", "Share with", "https://example.test/invite");
        send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Join me", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("https://example.test/invite", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
