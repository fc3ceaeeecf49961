/*
 * Exercises the embedded text-input bridge on Robolectric. PxEmbeddedMgr.StartUp attaches a hidden
 * PxEditText to the activity's decor view. PxInputSystem.OnActivateInput and OnDeativateInput move
 * focus and the soft keyboard onto that field or, when StartUp gets true as a third argument, onto
 * a popup input box. Keys and text typed there are checked as the strings collected in
 * PxEbdNative.sInput. Each test starts the manager itself, and tearDown undoes the shared static
 * state before the next test.
 */
package com.pelronix.embedded;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PxInputSystemTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The delegate is static, so one installed by a test would otherwise still take over
        // activation in every later test.
        PxInputSystem.SetInputDelegate(null);
        PxEmbeddedMgr.ShutDown();
    }

    /**
     * Searches only the direct children of the decor view, because that is where the manager adds
     * its field. Returns null once the field has been moved to another activity.
     */
    private static PxEditText hiddenField(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof PxEditText) {
                return (PxEditText) decor.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean softInputVisible() {
        InputMethodManager imm = (InputMethodManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The shadow records show and hide requests, so this reports whether the last request left
        // the soft keyboard shown.
        return shadowOf(imm).isSoftInputVisible();
    }

    private static PopupWindow inputBox() {
        // Null until some popup has been shown, which is how the tests tell that input went to the
        // hidden field and not to the box.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Sends a full down/up pair, yet the test expects only one "key" record per press, as in "7
     * key 66" for one Enter.
     */
    private static void pressKey(PxEditText field, int keyCode) {
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    @Test
    public void hiddenFieldSendsKeysAndTextWithTheActiveViewUntilDeactivated() {
        PxEmbeddedMgr.StartUp(activity, 60);
        PxEditText field = hiddenField(activity);

        // 7 is the view id; every record starts with it until the input is deactivated.
        assertTrue(PxInputSystem.OnActivateInput(7, PxInputSystem.EPxInputKeyBoard_Default, "name", ""));
        assertTrue(field.isFocused());
        assertTrue(softInputVisible());
        assertNull(inputBox());

        pressKey(field, KeyEvent.KEYCODE_ENTER);
        field.setText("hi");
        field.setText("");
        // Enter is key code 66. Clearing the field does not record an empty text: the second
        // record repeats "hi" with the three flags changed.
        assertEquals(List.of("7 key 66", "7 text hi true true false", "7 text hi false false true"),
                PxEbdNative.sInput);

        // Keys still reach the native side after deactivation, but with view id 0. They land at
        // index 3, after the three records above.
        assertTrue(PxInputSystem.OnDeativateInput(7));
        assertFalse(softInputVisible());
        pressKey(field, KeyEvent.KEYCODE_ENTER);
        assertEquals("0 key 66", PxEbdNative.sInput.get(3));
    }

    @Test
    public void coveringKeyboardShowsTheInputBoxInTheModesInputType() {
        // The extra true selects the mode where a popup box covers the keyboard and takes the
        // typing.
        PxEmbeddedMgr.StartUp(activity, 60, true);
        // Expected input type for modes 0, 1 and 2. Mode 2 is EPxInputKeyBoard_Password, as the
        // delegate test shows.
        int[] expected = {
                InputType.TYPE_CLASS_TEXT,
                InputType.TYPE_CLASS_NUMBER,
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
        };
        // Each mode is activated without deactivating the previous one. The latest popup must
        // still be showing with that mode's type and hint.
        for (int mode = 0; mode < expected.length; mode++) {
            assertTrue(PxInputSystem.OnActivateInput(3, mode, "hint" + mode, ""));
            PopupWindow box = inputBox();
            assertTrue(box.isShowing());
            PxEditText boxField = (PxEditText) box.getContentView();
            assertEquals(expected[mode], boxField.getInputType());
            assertEquals("hint" + mode, boxField.getHint().toString());
            assertTrue(softInputVisible());
        }
        // In this mode the hidden field never takes focus.
        assertFalse(hiddenField(activity).isFocused());

        ((PxEditText) inputBox().getContentView()).setText("42");
        // Text typed into the box goes out with view id 3, in the same record form the hidden
        // field uses.
        assertEquals(List.of("3 text 42 true true false"), PxEbdNative.sInput);

        assertTrue(PxInputSystem.OnDeativateInput(3));
        assertFalse(inputBox().isShowing());
        assertFalse(softInputVisible());
    }

    @Test
    public void anInstalledDelegateTakesOverActivationAndKeepsTheView() {
        PxEmbeddedMgr.StartUp(activity, 60, true);
        final List<String> calls = new ArrayList<>();
        PxInputSystem.SetInputDelegate(new PxEmbdKeyBoardInputDelegate() {
            @Override
            public boolean OnActivateInput(int nInputMode, String strHolder, String strText) {
                calls.add("activate " + nInputMode + " " + strHolder + " " + strText);
                return false;
            }

            @Override
            public boolean OnDeativateInput() {
                calls.add("deactivate");
                return false;
            }
        });

        // A delegate answering false makes activation return false and shows no box, even in
        // covering mode. The id 9 is still kept for later keys.
        assertFalse(PxInputSystem.OnActivateInput(9, PxInputSystem.EPxInputKeyBoard_Password, "pin", "12"));
        assertNull(inputBox());
        // The delegate's deactivate takes no id, and the view id stays 9 afterwards, as the next
        // key shows.
        assertFalse(PxInputSystem.OnDeativateInput(9));
        assertEquals(List.of("activate 2 pin 12", "deactivate"), calls);

        // Sends a key code directly, without going through a field.
        PxInputSystem.OnKeyEvent(KeyEvent.KEYCODE_ENTER);
        assertEquals(List.of("9 key 66"), PxEbdNative.sInput);
    }

    @Test
    public void clipboardRoundTripsAndSetActivityMovesTheHiddenField() {
        PxEmbeddedMgr.StartUp(activity, 60);
        // An empty clipboard reads as "", not null.
        assertEquals("", PxInputSystem.GetClipboard());
        PxInputSystem.SetClipboard("copied");
        assertEquals("copied", PxInputSystem.GetClipboard());
        // A link without text reads as no text.
        activity.getSystemService(ClipboardManager.class)
                .setPrimaryClip(ClipData.newRawUri("link", Uri.parse("asset://page")));
        assertEquals("", PxInputSystem.GetClipboard());

        PxEditText old = hiddenField(activity);
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        // Removes the hidden field from the old decor view and adds it to the new one.
        PxEmbeddedMgr.SetActivity(next);
        assertNull(hiddenField(activity));
        PxEditText moved = hiddenField(next);
        assertNotNull(moved);

        // The detached old field no longer reports text.
        old.setText("gone");
        assertTrue(PxEbdNative.sInput.isEmpty());
        PxInputSystem.OnActivateInput(1, PxInputSystem.EPxInputKeyBoard_Default, "", "");
        assertTrue(moved.isFocused());
    }
}
