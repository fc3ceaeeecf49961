package com.sellerex.titan.tencent;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's start command (not part of the test suite): starts the launcher activity as a user
 * does, then prints its view tree and the engine stand-in's log lines.
 * Run: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        GameAppTencent app = Robolectric.buildActivity(GameAppTencent.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app.engineThread.getLooper()).idle();

        StringBuilder out = new StringBuilder("\n== " + app.getClass().getName() + ": view tree\n");
        printTree(app.getWindow().getDecorView(), "", out);
        out.append("== engine stand-in log (TitanEngine)\n");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TitanEngine")) {
            out.append(item.msg).append('\n');
        }
        System.out.println(out);
    }

    private static void printTree(View view, String indent, StringBuilder out) {
        out.append(indent).append(view.getClass().getSimpleName());
        if (view.getId() > 0) {
            out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
        }
        out.append(' ').append(view.getWidth()).append('x').append(view.getHeight())
                .append(view.getVisibility() == View.VISIBLE ? "" : " (hidden)").append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTree(group.getChildAt(i), indent + "  ", out);
            }
        }
    }
}
