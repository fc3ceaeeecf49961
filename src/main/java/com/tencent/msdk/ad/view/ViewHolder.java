/*
 * Tag object linking a reused pager ImageView to its raw position.
 */
package com.tencent.msdk.ad.view;

import android.widget.ImageView;

class ViewHolder {
	ImageView imageView;
	int pos;
}
