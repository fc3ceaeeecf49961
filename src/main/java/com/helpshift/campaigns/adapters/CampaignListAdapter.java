/*
 * Fills a RecyclerView of campaign rows from a CampaignDataModel, which it queries by position for
 * every field on each bind. onCreateViewHolder inflates a row, attaches the shared click listener
 * and captures the context used later for theme colours. onBindViewHolder fills the text, icon
 * tint and read styling, and installs a fresh CampaignLongClickListener that writes the
 * long-pressed position back into selectedPosition. markAsRead and removeCampaign change the model
 * before notifying, so the rebind or removal animation sees the new data.
 */
package com.helpshift.campaigns.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.helpshift.R;
import com.helpshift.campaigns.viewmodels.CampaignDataModel;
import com.helpshift.util.ThemeUtils;
import com.helpshift.util.TimeFormatter;

import java.util.HashMap;

public final class CampaignListAdapter extends RecyclerView.Adapter {
    /**
     * Only assigned in onCreateViewHolder; onBindViewHolder reads it for every theme colour
     * lookup.
     */
    private Context context;
    private CampaignDataModel model;
    private View.OnClickListener clickListener;
    /**
     * Position of the last long-pressed row, written by CampaignLongClickListener; it holds until
     * setSelectedPosition is called again.
     */
    private int selectedPosition;

    public CampaignListAdapter(CampaignDataModel campaignDataModel, View.OnClickListener onClickListener) {
        this.model = campaignDataModel;
        this.clickListener = onClickListener;
        // NO_POSITION means no row is selected.
        this.selectedPosition = RecyclerView.NO_POSITION;
    }

    public final int getSelectedPosition() {
        return this.selectedPosition;
    }

    public final void markAsRead(int position) {
        this.model.markAsRead(position);
        notifyItemChanged(position);
    }

    public final void removeCampaign(int position, boolean undoable) {
        this.model.removeCampaign(position, undoable);
        // Rows after the removed position move up one index once this notification is sent.
        notifyItemRemoved(position);
    }

    public final void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public final int getItemCount() {
        return this.model.getCount();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        CampaignViewHolder campaignViewHolder = (CampaignViewHolder) viewHolder;
        campaignViewHolder.titleView.setText(this.model.getTitle(position));
        campaignViewHolder.bodyView.setText(this.model.getBody(position));
        HashMap<String, Object> iconData = this.model.getIconImage(position);
        // Only the presence of the "default" key matters, not its value; it picks the tint mode
        // below.
        boolean isDefaultIcon = iconData.containsKey("default");
        Bitmap bitmap = (Bitmap) iconData.get("bitmap");
        campaignViewHolder.iconView.setImageBitmap(bitmap);
        if (isDefaultIcon) {
            // SRC_OUT paints the theme colour only where the bitmap is transparent, while DST_IN
            // keeps the bitmap scaled by the colour's alpha, so an opaque theme colour leaves a
            // custom icon unchanged.
            campaignViewHolder.iconView.setColorFilter(ThemeUtils.getColor(this.context, R.attr.hs__inboxIconBackgroundColor), PorterDuff.Mode.SRC_OUT);
        } else {
            campaignViewHolder.iconView.setColorFilter(ThemeUtils.getColor(this.context, R.attr.hs__inboxIconBackgroundColor), PorterDuff.Mode.DST_IN);
        }
        campaignViewHolder.timeView.setText(TimeFormatter.format(this.model.getCreatedAt(position)));
        // Read or seen rows use Typeface.NORMAL and unread rows use Typeface.BOLD. Both branches
        // set colour and style because reused holders keep the previous row's values.
        if (this.model.isRead(position) || this.model.isSeen(position)) {
            campaignViewHolder.titleView.setTextColor(ThemeUtils.getColor(this.context, R.attr.hs__inboxTitleTextColor));
            campaignViewHolder.titleView.setTypeface(null, Typeface.NORMAL);
            campaignViewHolder.timeView.setTextColor(ThemeUtils.getColor(this.context, R.attr.hs__inboxTimeStampTextColor));
            campaignViewHolder.timeView.setTypeface(null, Typeface.NORMAL);
        } else {
            campaignViewHolder.titleView.setTextColor(ThemeUtils.getColor(this.context, R.attr.hs__inboxTitleUnreadTextColor));
            campaignViewHolder.titleView.setTypeface(null, Typeface.BOLD);
            campaignViewHolder.timeView.setTextColor(ThemeUtils.getColor(this.context, R.attr.hs__inboxTimeStampUnreadTextColor));
            campaignViewHolder.timeView.setTypeface(null, Typeface.BOLD);
        }
        // A new listener is built on each bind because it holds this holder; onViewRecycled
        // removes it again.
        campaignViewHolder.itemView.setOnLongClickListener(new CampaignLongClickListener(this, campaignViewHolder));
        // The tag carries the campaign id on the row, since the one click listener shared by all
        // rows receives only the clicked view.
        campaignViewHolder.itemView.setTag(this.model.getCampaignId(position));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        this.context = viewGroup.getContext();
        RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.hs__campaign_recycler_view_item, viewGroup, false);
        // Set once per inflated row, not per bind, so rebinding keeps it.
        relativeLayout.setOnClickListener(this.clickListener);
        return new CampaignViewHolder(relativeLayout, this.model);
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        CampaignViewHolder campaignViewHolder = (CampaignViewHolder) viewHolder;
        // Dropping the long-click listener means a recycled holder does nothing on long press
        // until it is bound again.
        campaignViewHolder.itemView.setOnLongClickListener(null);
        super.onViewRecycled(campaignViewHolder);
    }
}
