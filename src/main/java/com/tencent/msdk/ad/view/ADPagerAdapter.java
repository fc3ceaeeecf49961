/*
 * Supplies full-size ImageViews showing ADItem bitmaps to a pager. In loop mode it reports a huge
 * page count and maps raw positions back into the list by modulo. A click opens the item's jumpUrl
 * and reports a click event. reportADShowEvent reports each ad id's show once per adapter. A
 * ViewHolder set as the view's tag links each view to its raw position.
 */
package com.tencent.msdk.ad.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tencent.msdk.ad.ADItem;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.stat.ReportEvent;
import com.tencent.msdk.stat.eEVENT_TYPE;
import com.tencent.msdk.tools.Logger;

import java.util.HashSet;
import java.util.List;

public class  ADPagerAdapter extends ScrollPagerAdapter implements View.OnClickListener {

	public static final int MAX_VALUE = Integer.MAX_VALUE;
	
	private List<ADItem> adItemList;
	private Context context;
    /**
     * Ad ids already reported as shown, so each id is reported only once for this adapter.
     */
    private HashSet<Integer> mRecordADShowId = new HashSet<Integer>();
	private boolean isLooper = false;
	private int size;
	
	public ADPagerAdapter(Context context, List<ADItem> itemList){
		this.context = context;
		this.adItemList = itemList;
		// The size is read once here, so getPosition does not see items added to or removed from
		// the list later.
		this.size = adItemList.size();
	}

	
	public boolean isLoop() {
		return isLooper;
	}

	
	public ADPagerAdapter setLoopMode(boolean isLooper) {
		this.isLooper = isLooper;
		return this;
	}

	private int getPosition(int rawPosition) {
		// In loop mode raw positions wrap, e.g. with 3 items raw position 7 maps to item 1.
		return isLooper ? rawPosition % size : rawPosition;
	}

	@Override
	public int getCount() {
		// Integer.MAX_VALUE pages let the pager keep scrolling forward in loop mode.
		return isLooper ? MAX_VALUE : adItemList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = vh.imageView=new ImageView(context);
			vh.imageView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			vh.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			vh.imageView.setOnClickListener(this);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Views are reused, so the position is reset on every bind, and onClick reads the current
		// one.
		vh.pos = position;
		ADItem item = adItemList.get(getPosition(position));
		vh.imageView.setImageBitmap(item.bitmap);
		return convertView;
	}
	
	@Override
	public void onClick(View v) {
		// The holder was attached as the tag in getView; the null check ignores views without one.
		ViewHolder vh = (ViewHolder) v.getTag();
		if(vh == null) return;
		int rawInt = vh.pos;
		int frameInt = getPosition(rawInt);
		Logger.d("other rawPos:"+rawInt+", frame:"+frameInt);

		ADItem item = adItemList.get(frameInt);
		if (item != null) {
			Logger.d("other item:" + (item == null ? null : item.toString())
					+ ",rawPos:" + rawInt);
			WGPlatform.WGOpenUrl(item.jumpUrl);

            // The click event carries the list index, not the raw pager position.
            ReportEvent.ReportADEvent(eEVENT_TYPE.eEVENT_AD_MORE,
                    String.valueOf(item.adid), String.valueOf(item.adType),
                    frameInt);
		}
	}
    public void reportADShowEvent(int position) {

		int itemIndex = getPosition(position);
    	ADItem item = adItemList.get(itemIndex);
        
        Logger.d("reportADShowEvent:"
                + (item == null ? null : item.toString()) + ", pos:" + position + ",frame:" + itemIndex);
        
        // A repeated id returns before the event, so repeats from looping or scrolling back are
        // not reported.
        if (mRecordADShowId.contains(item.adid)) {
            Logger.d("repeat report adid:" + item.adid);
            return;
        }
        Logger.d("report adid:" + item.adid);
        
        mRecordADShowId.add(item.adid);
        
        ReportEvent.ReportADEvent(eEVENT_TYPE.eEVENT_AD_SHOW,
                String.valueOf(item.adid), String.valueOf(item.adType),
                itemIndex);
    }

}
