package com.tencent.msdk.webview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The cover a web screen shows over its page while it loads: the given background colour with a
 * spinning progress bar in the middle. start shows it, cancel takes it away.
 */
public class LoadingView
{
	private final FrameLayout mLayout;

	public LoadingView(Context context, String backgroundHexColor)
	{
		mLayout = new FrameLayout(context);
		mLayout.setBackgroundColor(Color.parseColor(backgroundHexColor));
		mLayout.addView(new ProgressBar(context), new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		mLayout.setVisibility(View.GONE);
	}

	public void addViewToGroup(ViewGroup group)
	{
		group.addView(mLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void start()
	{
		mLayout.setVisibility(View.VISIBLE);
	}

	public void cancel()
	{
		mLayout.setVisibility(View.GONE);
	}
}
