package com.tencent.msdk.ad.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayDeque;

/**
 * A PagerAdapter whose pages are views built by getView. A page the pager drops is kept and
 * handed back to getView as convertView for a later page.
 */
public abstract class ScrollPagerAdapter extends PagerAdapter {
	private final ArrayDeque<View> mRecycledViews = new ArrayDeque<View>();

	public abstract View getView(int position, View convertView, ViewGroup parent);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = getView(position, mRecycledViews.poll(), container);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		mRecycledViews.push(view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
