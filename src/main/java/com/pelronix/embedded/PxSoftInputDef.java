/*
 * Shows a visible text field in a focusable popup at the bottom of the activity's window, above
 * the soft keyboard, and removes it again. Because showInput calls hideInput first, at most one
 * popup and field exist at a time. The field is a PxEditText, so typed text reaches PxInputSystem
 * just as it does from the hidden field.
 */
package com.pelronix.embedded;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;

/*键盘遮挡模式下显示在键盘上方的输入框*/
public class PxSoftInputDef
{
	/**
	 * Once the activity has been collected, showInput returns without showing anything.
	 */
	private final WeakReference<Activity> mActivity;
	private PopupWindow mPopup;
	private PxEditText mEditText;

	public PxSoftInputDef(Activity activity)
	{
		mActivity = new WeakReference<Activity>(activity);
	}

	/**
	 * @param nMode 1 text, 2 number, 3 password
	 */
	public void showInput(int nMode, String strHolder)
	{
		hideInput();
		Activity activity = mActivity.get();
		if (activity == null)
			return;

		mEditText = new PxEditText(activity);
		mEditText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// PxEditText makes itself 1x1 and transparent; these settings make the field full width
		// and visible.
		mEditText.setAlpha(1f);
		mEditText.setTextColor(Color.BLACK);
		mEditText.setHint(strHolder);
		if (nMode == 2)
			mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		else if (nMode == 3)
			mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		else
			mEditText.setInputType(InputType.TYPE_CLASS_TEXT);

		// The popup needs the input method, so the window places it above the keyboard.
		mPopup = new PopupWindow(mEditText, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		mPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		mPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		mEditText.requestFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null)
		{
			imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	public void hideInput()
	{
		if (mPopup == null)
			return;

		// The field's own context is used, so hiding does not depend on the weakly held activity.
		InputMethodManager imm = (InputMethodManager) mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null)
		{
			imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
		}
		// Dispose stops the field forwarding text and keys to PxInputSystem before the popup is
		// dismissed.
		mEditText.Dispose();
		mPopup.dismiss();
		// Clearing both fields makes a second hideInput call do nothing.
		mPopup = null;
		mEditText = null;
	}
}
