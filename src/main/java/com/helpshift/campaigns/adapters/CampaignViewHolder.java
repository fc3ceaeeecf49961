/*
 * Holds the four views of one campaign row and builds that row's context menu from the shared
 * CampaignDataModel. When the menu opens, it looks up the campaign by the holder's current adapter
 * position.
 */
package com.helpshift.campaigns.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.helpshift.R;
import com.helpshift.campaigns.viewmodels.CampaignDataModel;

public final class CampaignViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {
    TextView bodyView;
    ImageView iconView;
    TextView timeView;
    TextView titleView;
    private CampaignDataModel model;

    public CampaignViewHolder(RelativeLayout relativeLayout, CampaignDataModel campaignDataModel) {
        super(relativeLayout);
        this.titleView = (TextView) relativeLayout.findViewById(R.id.campaign_title);
        this.bodyView = (TextView) relativeLayout.findViewById(R.id.campaign_body);
        this.timeView = (TextView) relativeLayout.findViewById(R.id.campaign_time);
        this.iconView = (ImageView) relativeLayout.findViewById(R.id.campaign_icon);
        // The holder itself supplies this row's context menu.
        relativeLayout.setOnCreateContextMenuListener(this);
        this.model = campaignDataModel;
    }

    @Override
    public final void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        contextMenu.add(0, R.id.delete_campaign, 0, R.string.hs__cam_delete);
        // Mark-as-read is offered only for rows that are neither read nor seen, the same rows the
        // adapter draws in bold.
        if (!this.model.isRead(getAdapterPosition()) && !this.model.isSeen(getAdapterPosition())) {
            contextMenu.add(0, R.id.mark_campaign_as_read, 0, R.string.hs__cam_mark_as_read);
        }
    }
}
