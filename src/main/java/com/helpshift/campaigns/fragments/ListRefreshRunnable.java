/*
 * Refreshes the campaign list on the main thread after CampaignListFragment.onCampaignsUpdated
 * posts it: the whole adapter is redrawn, then the empty view.
 */
package com.helpshift.campaigns.fragments;

final class ListRefreshRunnable implements Runnable {
    final CampaignListFragment listFragment;

    ListRefreshRunnable(CampaignListFragment campaignListFragment) {
        this.listFragment = campaignListFragment;
    }

    @Override
    public final void run() {
        this.listFragment.campaignAdapter.notifyDataSetChanged();
        this.listFragment.updateEmptyView();
    }
}
