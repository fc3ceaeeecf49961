/*
 * Carries a redraw of CampaignDetailFragment onto the main looper; onDataChanged posts it each
 * time the model reports a change.
 */
package com.helpshift.campaigns.fragments;

final class UpdateViewRunnable implements Runnable {
    final CampaignDetailFragment detailFragment;

    UpdateViewRunnable(CampaignDetailFragment campaignDetailFragment) {
        this.detailFragment = campaignDetailFragment;
    }

    @Override
    public final void run() {
        this.detailFragment.updateViews();
    }
}
