/*
 * Routes text input between native views and the Android soft keyboard. OnActivateInput records
 * which view has focus, so later key events and typed text go to that view through the native
 * calls; a non-delegate OnDeativateInput resets it to 0. A delegate set with SetInputDelegate
 * takes over both activation and deactivation. Otherwise NoCover mode shows the keyboard for an
 * edit text attached to the activity's decor view, and Cover mode uses PxSoftInputDef. Init takes
 * effect once until UnInit, and ResetActivity moves the input views to a new activity.
 */
package com.pelronix.embedded;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

/*输入管理类*/
public class PxInputSystem
{
	public static final int EPxInputKeyBoard_Default                = 0;        //默认
	public static final int EPxInputKeyBoard_Number                 = 1;        //数字
	public static final int EPxInputKeyBoard_Password               = 2;        //密码

	/**
	 * Guards Init, ResetActivity and UnInit; Init does nothing while this is true.
	 */
	private static boolean gIsInited = false;
	private static WeakReference<Activity> gActivity = null;
	/**
	 * Set by Init and kept unchanged by ResetActivity.
	 */
	static PxKeyboardType gInputType = PxKeyboardType.NoCover;

	/**
	 * 普通键盘的输入框（Private）*/
	private static PxEditText gInputEditText;

	/**
	 * View that receives key events and keyboard input; set to 0 after a non-delegate
	 * deactivation.
	 */
	private static int mCurrentViewId;

	/**
	 * When set, handles both activation and deactivation, and deactivation then leaves
	 * mCurrentViewId unchanged.
	 */
	private static PxEmbdKeyBoardInputDelegate mPxEmbdKeyBoardInputDelegate;

	/**
	 * 需要被挡键盘的输入框*/
	static PxSoftInputDef g_SoftInputDef;

	public static String GetClipboard()
	{
		// Returns the text of the first clip item, or "" when there is none (an item holding only
		// a link or an intent has no text). Requires StartUp to have set the application context.
		ClipboardManager clipboardManager = (ClipboardManager) PxEmbeddedMgr.GetApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
		if (clipboardManager != null && clipboardManager.hasPrimaryClip() && clipboardManager.getPrimaryClip().getItemCount() > 0)
		{
			CharSequence text = clipboardManager.getPrimaryClip().getItemAt(0).getText();
			return text == null ? "" : text.toString();
		}

		return "";
	};

	public static PxSoftInputDef GetInputManager()
	{
		return g_SoftInputDef;
	}

	/**
	 * Only the first call takes effect until UnInit; the decor view is cast to FrameLayout, so the
	 * window's decor must be one.
	 */
	public static void Init(Activity activity, PxKeyboardType keyboardType)
	{
		if (!gIsInited)
		{
			gInputType = keyboardType;
			gActivity = new WeakReference<Activity>(activity);
			g_SoftInputDef = new PxSoftInputDef(activity);
			FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
			if (gInputEditText == null)
			{
				gInputEditText = new PxEditText(activity);
				decorView.addView(gInputEditText);
			}
			gIsInited = true;
		}
	}

	/**
	 * Stores the view id before checking for a delegate, so key events reach that view on both
	 * paths; returns true unless a delegate answers otherwise.
	 */
	public static boolean OnActivateInput(int nViewId, int nInputMode, String strHolder, String strText)
	{
		mCurrentViewId = nViewId;

		if (mPxEmbdKeyBoardInputDelegate != null)
		{
			return mPxEmbdKeyBoardInputDelegate.OnActivateInput(nInputMode, strHolder, strText);
		}

		if (gInputType == PxKeyboardType.NoCover)
		{
			// The edit text takes focus so that the keyboard shown next types into it.
			gInputEditText.requestFocus();
			InputMethodManager imm = (InputMethodManager) PxEmbeddedMgr.GetApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null)
			{
				imm.showSoftInput(gInputEditText, InputMethodManager.SHOW_IMPLICIT);
			}
		}
		else
		{
			// 转换为 PxSoftInputDef.showInput 使用的输入类型编号
			int newInputMode = 1;
			// Example: Number (1) becomes 2, Password (2) becomes 3, and Default or any unknown
			// mode stays 1.
			if (nInputMode == EPxInputKeyBoard_Number)
				newInputMode = 2;
			else if (nInputMode == EPxInputKeyBoard_Password)
				newInputMode = 3;

			if (g_SoftInputDef != null)
			{
				g_SoftInputDef.showInput(newInputMode, strHolder);
			}
		}

		return true;
	}

	/**
	 * With a delegate set, returns its answer and skips resetting mCurrentViewId; otherwise hides
	 * the keyboard for the current mode and returns true.
	 */
	public static boolean OnDeativateInput(int nViewId)
	{
		if (mPxEmbdKeyBoardInputDelegate != null)
		{
			return mPxEmbdKeyBoardInputDelegate.OnDeativateInput();
		}

		if (gInputType == PxKeyboardType.NoCover)
		{
			InputMethodManager imm = (InputMethodManager) PxEmbeddedMgr.GetApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null)
			{
				// HIDE_IMPLICIT_ONLY hides the keyboard only if it was not shown explicitly, which
				// matches the SHOW_IMPLICIT used to open it.
				imm.hideSoftInputFromWindow(gInputEditText.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
		}
		else
		{
			if (g_SoftInputDef != null)
			{
				g_SoftInputDef.hideInput();
			}
		}

		mCurrentViewId = 0;
		return true;
	}

	public static void OnKeyEvent(int nKeyEvent)
	{
		// Goes to the focused view, or to view 0 when none is active.
		PxEbdNative.PxNative_ViewKeyEvent(mCurrentViewId, nKeyEvent);
	}

	public static void OnKeyboardInput(String strInput, boolean bInput, boolean bInputBegin, boolean bInputDel)
	{
		PxEbdNative.PxNative_ViewKeyBoardInput(mCurrentViewId, strInput, bInput, bInputBegin, bInputDel);
	}

	/**
	 * Does nothing before Init. Disposes the old edit text and detaches it from the old activity
	 * if that activity still exists, then binds a new PxSoftInputDef and edit text to the new
	 * activity.
	 */
	public static void ResetActivity(Activity activity) {
		if (!gIsInited) {
			return;
		}
		gInputEditText.Dispose();
		Activity activityOld = (gActivity == null) ? null : gActivity.get();
		if (activityOld != null) {
			Window window = activityOld.getWindow();
			if (window != null) {
				FrameLayout decorView = (FrameLayout) window.getDecorView();
				if (decorView != null) {
					decorView.removeView(gInputEditText);
				}
			}
		}
		gActivity = new WeakReference<Activity>(activity);
		g_SoftInputDef = new PxSoftInputDef(activity);
		FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
		gInputEditText = new PxEditText(activity);   // 为新的Activity重新创建输入框
		decorView.addView(gInputEditText);
	}

	public static void SetClipboard(String strCopyBuffer)
	{
		ClipboardManager clipboardManager = (ClipboardManager) PxEmbeddedMgr.GetApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
		if (clipboardManager != null)
		{
			clipboardManager.setPrimaryClip( ClipData.newPlainText(null, strCopyBuffer));
		}
	}

	public static void SetInputDelegate(PxEmbdKeyBoardInputDelegate delegate)
	{
		mPxEmbdKeyBoardInputDelegate = delegate;
	}

	/**
	 * The edit text reference is kept in oldEditText because the field is nulled before the view
	 * is removed from the decor view; once this returns, Init can run again.
	 */
	public static void UnInit() {
		if (!gIsInited) {
			return;
		}
		PxEditText oldEditText = gInputEditText;
		if (gInputEditText != null) {
			gInputEditText.Dispose();
			gInputEditText = null;
		}
		Activity activityOld = (gActivity == null) ? null : gActivity.get();
		if (activityOld != null) {
			Window window = activityOld.getWindow();
			if (window != null) {
				FrameLayout decorView = (FrameLayout) window.getDecorView();
				if (decorView != null) {
					decorView.removeView(oldEditText);
				}
			}
		}
		gActivity = null;
		gIsInited = false;
	}
}
