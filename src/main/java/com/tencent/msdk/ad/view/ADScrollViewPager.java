package com.tencent.msdk.ad.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * A ViewPager that turns pages on a timer. Each page turn is a MSG_SCROLL_NEXT message handled by
 * ScrollHandler.
 */
public class ADScrollViewPager extends ViewPager {

	public static final int DEFAULT_INTERVAL = 1500;

	public static final int LEFT = 0;

	public static final int RIGHT = 1;
	
	/** auto scroll time in milliseconds, default is {@link #DEFAULT_INTERVAL} **/
	long mInterval = DEFAULT_INTERVAL;

	/** scroll direction: left / right, default is right **/
	private int mDirection = RIGHT;

	/** whether automatic cycle when auto scroll reaching the last or first item, default is true **/
	private boolean mIsCycle = true;

	/** whether stop auto scroll when touching, default is true **/
	private boolean mStopScrollWhenTouch = true;

	/** whether scroll automatically **/
	private boolean mIsAutoScroll = false;

	/** whether stop auto scroll when touching **/
	private boolean mIsStopByTouch = false;

	public static final int MSG_SCROLL_NEXT = 0;

	private Scroller mScroller = null;

	private android.os.Handler mHandler;

	public ADScrollViewPager(Context context) {
		super(context);
		init();
	}

	public ADScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * The handler must exist before sendScrollMessage or stopAutoScroll are called.
	 */
	private void init() {
		mHandler = new ScrollHandler(this);
		setViewPagerScroller();
	}

	final void sendScrollMessage(long delayTimeInMills) {
		/** remove messages before, keeps one message is running at most **/
		mHandler.removeMessages(MSG_SCROLL_NEXT);
		mHandler.sendEmptyMessageDelayed(MSG_SCROLL_NEXT, delayTimeInMills);
	}

	/**
	 * Uses reflection to replace ViewPager's private mScroller with one that uses the same
	 * sInterpolator. This depends on those field names. If anything fails, the error is printed
	 * and the default scroller stays in place.
	 */
	private void setViewPagerScroller() {
		try {
			 
			Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
			scrollerField.setAccessible(true);
			Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
			interpolatorField.setAccessible(true);

			mScroller = new Scroller(getContext(), (Interpolator) interpolatorField.get(null));
			scrollerField.set(this, mScroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * get auto scroll direction
	 * 
	 * @return {@link #LEFT}, {@link #RIGHT }
	 */
	public int getDirection() {
		// Any value other than LEFT is reported as RIGHT.
		return (mDirection == LEFT ? LEFT : RIGHT);
	}

	/**
	 * get auto scroll time in milliseconds, default is {@link #DEFAULT_INTERVAL}
	 * 
	 * @return the interval
	 */
	public long getInterval() {
		return mInterval;
	}

	/**
	 * whether automatic cycle when auto scroll reaching the last or first item, default is true
	 * 
	 * @return the isCycle
	 */
	public boolean isCycle() {
		return mIsCycle;
	}

	/**
	 * whether stop auto scroll when touching, default is true
	 * 
	 * @return the stopScrollWhenTouch
	 */
	public boolean isStopScrollWhenTouch() {
		return mStopScrollWhenTouch;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mStopScrollWhenTouch) {
			// A touch down pauses scrolling only if it is running. Releasing restarts it only if a
			// touch caused the pause.
			if ((ev.getAction() == MotionEvent.ACTION_DOWN) && mIsAutoScroll) {
				mIsStopByTouch = true;
				stopAutoScroll();
			} else if (ev.getAction() == MotionEvent.ACTION_UP && mIsStopByTouch) {
				mIsStopByTouch = false;
				startAutoScroll();
			}
		}
		// Stops parent views from taking over horizontal swipes.
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.onTouchEvent(ev);
	}

	/**
	 * scroll only once
	 */
	public void scrollNext() {
		PagerAdapter adapter = getAdapter();
		int currentItem = getCurrentItem();
		int totalCount;
		// Nothing happens without an adapter or when there is at most one page.
		if (adapter == null || (totalCount = adapter.getCount()) <= 1) {
			return;
		}

		// Example: 3 pages, current page 2, direction RIGHT. nextItem is 3, which equals the
		// count, so the pager wraps to 0 when cycling and otherwise stays put.
		int nextItem = (mDirection == LEFT) ? --currentItem : ++currentItem;
		if (nextItem < 0) {
			if (mIsCycle) {
				setCurrentItem(totalCount - 1, true);
			}
		} else if (nextItem == totalCount) {
			if (mIsCycle) {
				setCurrentItem(0, true);
			}
		} else {
			setCurrentItem(nextItem, true);
		}
	}

	/**
	 * whether automatic cycle when auto scroll reaching the last or first item, default is true
	 * 
	 * @param isCycle
	 *            the isCycle to set
	 */
	public void setCycle(boolean isCycle) {
		this.mIsCycle = isCycle;
	}

	/**
	 * set auto scroll direction
	 * 
	 * @param direction
	 *            {@link #LEFT} or {@link #RIGHT}, default is {@link #RIGHT}
	 */
	public void setDirection(int direction) {
		// The value is stored as given. getDirection treats anything other than LEFT as RIGHT.
		this.mDirection = direction;
	}

	/**
	 * set the duration between two scroll operation, in milliseconds
	 * 
	 * @param interval
	 *            the interval to set
	 */
	public void setInterval(long interval) {
		this.mInterval = interval;
	}

	/**
	 * whether stop auto scroll when touching, default is true
	 * 
	 * @param stopScrollWhenTouch
	 */
	public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
		this.mStopScrollWhenTouch = stopScrollWhenTouch;
	}

	/**
	 * start auto scroll, first scroll will delay for {@link #getInterval()} milliseconds
	 */
	public void startAutoScroll() {
		mIsAutoScroll = true;
		sendScrollMessage(mInterval);
	}

	/**
	 * start auto scroll, first scroll will delay for given milliseconds instead of {@link #getInterval()}
	 */
	public void startAutoScroll(int delayTimeInMills) {
		mIsAutoScroll = true;
		sendScrollMessage(delayTimeInMills);
	}

	/**
	 * stop auto scroll
	 */
	public void stopAutoScroll() {
		mIsAutoScroll = false;
		// Removing the pending message ensures no further page turn fires after stopping.
		mHandler.removeMessages(MSG_SCROLL_NEXT);
	}
}
