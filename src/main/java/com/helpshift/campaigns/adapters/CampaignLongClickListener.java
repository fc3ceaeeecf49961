/*
 * Records which row was long-pressed into the adapter's selected position, using the holder's
 * adapter position at the moment of the press.
 */
package com.helpshift.campaigns.adapters;

import android.view.View;

final class CampaignLongClickListener implements View.OnLongClickListener {
    final CampaignListAdapter adapter;
    final CampaignViewHolder viewHolder;

    CampaignLongClickListener(CampaignListAdapter campaignListAdapter, CampaignViewHolder campaignViewHolder) {
        this.adapter = campaignListAdapter;
        this.viewHolder = campaignViewHolder;
    }

    @Override
    public final boolean onLongClick(View view) {
        this.adapter.setSelectedPosition(this.viewHolder.getAdapterPosition());
        // False leaves the long click unhandled, so the row's context menu still opens.
        return false;
    }
}
