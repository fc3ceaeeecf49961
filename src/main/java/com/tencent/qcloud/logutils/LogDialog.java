/*
 * Builds a bottom-anchored dialog with a bold title and two bold buttons from the dialog_log
 * layout when the dialog is created. One caller-supplied click listener serves both buttons, so it
 * must be set before the dialog is first shown.
 */
package com.tencent.qcloud.logutils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class LogDialog extends Dialog {

    public LogDialog(Context context) {
        super(context);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
    }

    private void initUI() {
        View dialogLayout = LayoutInflater.from(getContext()).inflate(R.layout.dialog_log, null);
        setContentView(dialogLayout);
        TextView titleTV = (TextView) dialogLayout.findViewById(R.id.titleId);
        titleTV.getPaint().setFakeBoldText(true);
        Button noButton = (Button)dialogLayout.findViewById(R.id.noId);
        noButton.getPaint().setFakeBoldText(true);
        // The current listener value is copied onto the button here, so a listener set after
        // onCreate never reaches either button.
        noButton.setOnClickListener(onClickListener);
        Button yesButton = (Button)dialogLayout.findViewById(R.id.yesId);
        yesButton.getPaint().setFakeBoldText(true);
        yesButton.setOnClickListener(onClickListener);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        // 获得窗口当前的属性(注意在下面重新设置进去才有效)
        DisplayMetrics dm;
        dm = getContext().getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        // 设置宽度
        lp.width = (int)(screenWidth * 0.8);
        // With bottom gravity, this lifts the window 20 px above the bottom edge.
        lp.y = 20;
        dialogWindow.setAttributes(lp);

    }

    private View.OnClickListener onClickListener;

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
