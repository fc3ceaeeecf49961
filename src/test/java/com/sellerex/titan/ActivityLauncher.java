package com.sellerex.titan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's start command, not a test: surefire runs it only when it is named
 * (-Dtest=ActivityLauncher). It starts the activity class named by -Dstart.activity (by default the
 * launcher activity GameAppTencent) on Robolectric as a user does, with the intent extras of
 * -Dstart.extras (name=value,...; a whole number is put as an int), makes the engine's calls of
 * -Dstart.calls (static methods without arguments, Class.method,...), lets the main looper (and a
 * game's engine thread) run until idle, and prints the activity's view tree and the engine
 * stand-in's log lines.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityLauncher {

    @Test
    public void start() throws Exception {
        Class<? extends Activity> type = Class.forName(System.getProperty("start.activity",
                "com.sellerex.titan.tencent.GameAppTencent")).asSubclass(Activity.class);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), type);
        for (String pair : System.getProperty("start.extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String name = pair.substring(0, eq).trim();
                String value = pair.substring(eq + 1).trim();
                if (value.matches("-?\\d+")) {
                    intent.putExtra(name, Integer.parseInt(value));
                } else {
                    intent.putExtra(name, value);
                }
            }
        }
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        for (String call : System.getProperty("start.calls", "").split(",")) {
            int dot = call.lastIndexOf('.');
            if (dot > 0) {
                Class.forName(call.substring(0, dot).trim()).getMethod(call.substring(dot + 1).trim()).invoke(null);
            }
        }
        // A call on the engine thread may post to the main looper and back.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (activity instanceof GameApp) {
                shadowOf(((GameApp) activity).engineThread.getLooper()).idle();
            }
        }
        System.out.println("== " + type.getName() + ": view tree");
        print(activity.getWindow().getDecorView(), "");
        System.out.println("== engine stand-in log (TitanEngine)");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TitanEngine")) {
            System.out.println(item.msg);
        }
    }

    private static void print(View view, String indent) {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException unnamed) {
                line.append(" #").append(view.getId());
            }
        }
        if (view.getVisibility() != View.VISIBLE) {
            line.append(view.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
