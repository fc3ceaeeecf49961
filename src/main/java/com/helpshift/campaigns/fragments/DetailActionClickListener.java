/*
 * Runs one of the campaign's actions when its button in the detail is pressed, and passes the
 * fragment's activity along. The index is fixed when updateViews binds the button, while the
 * campaign is read at click time.
 */
package com.helpshift.campaigns.fragments;

import android.view.View;

final class DetailActionClickListener implements View.OnClickListener {
    final CampaignDetailFragment detailFragment;
    final int actionIndex;

    DetailActionClickListener(CampaignDetailFragment campaignDetailFragment, int actionIndex) {
        this.detailFragment = campaignDetailFragment;
        this.actionIndex = actionIndex;
    }

    @Override
    public final void onClick(View view) {
        this.detailFragment.detailModel.observer.campaign.performAction(this.actionIndex, this.detailFragment.getActivity());
    }
}
