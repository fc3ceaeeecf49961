/*
 * Drives ADScrollViewPager's auto scroll: each MSG_SCROLL_NEXT turns one page, then queues the
 * next message after the pager's interval, repeating until stopped.
 */
package com.tencent.msdk.ad.view;

import android.os.Handler;
import android.os.Message;

final class ScrollHandler extends Handler {

	final ADScrollViewPager pager;

	ScrollHandler(ADScrollViewPager pager) {
		this.pager = pager;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
			case ADScrollViewPager.MSG_SCROLL_NEXT :
				pager.scrollNext();
				pager.sendScrollMessage(this.pager.mInterval);
				break;

			default :
				break;
		}
	}
}
