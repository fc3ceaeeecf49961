/*
 * Opens a campaign when a list row is tapped, taking the id from the row's tag. If the search view
 * is expanded, it first sets flags on CampaignDataModel so the search comes back when the list
 * returns.
 */
package com.helpshift.campaigns.fragments;

import android.support.v4.view.MenuItemCompat;
import android.view.View;

import com.helpshift.campaigns.viewmodels.CampaignDataModel;

final class CampaignItemClickListener implements View.OnClickListener {
    final CampaignListFragment listFragment;

    CampaignItemClickListener(CampaignListFragment campaignListFragment) {
        this.listFragment = campaignListFragment;
    }

    @Override
    public final void onClick(View view) {
        String campaignId = (String) view.getTag();
        if (MenuItemCompat.isActionViewExpanded(this.listFragment.searchMenuItem)) {
            CampaignDataModel.setOpenedFromSearch(true);
            CampaignDataModel.setRestoreSearch(true);
        }
        this.listFragment.campaignListener.showCampaign(campaignId);
    }
}
