package com.tencent.qcloud.logutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogDialogTest {

    @Test
    public void opensWithTitleAndBothButtonsReachTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LogDialog dialog = new LogDialog(activity);
        final List<Integer> clicked = new ArrayList<>();
        dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked.add(v.getId());
            }
        });
        dialog.show();

        assertTrue(dialog.isShowing());
        TextView title = (TextView) dialog.findViewById(R.id.titleId);
        assertEquals(activity.getString(R.string.dialog_title), title.getText().toString());
        assertTrue(dialog.findViewById(R.id.noId).performClick());
        assertTrue(dialog.findViewById(R.id.yesId).performClick());
        assertEquals(List.of(R.id.noId, R.id.yesId), clicked);
    }
}
