package com.helpshift.campaigns.fragments;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.helpshift.campaigns.viewmodels.CampaignDetailModel;

/**
 * Runs the campaign action at the stored index with the hosting activity. Assumes the model and
 * its campaign still exist at click time.
 */
final class DetailActionClickListener implements View.OnClickListener {
    final CampaignDetailFragment detailFragment;
    final int actionIndex;

    DetailActionClickListener(CampaignDetailFragment campaignDetailFragment, int i) {
        this.detailFragment = campaignDetailFragment;
        this.actionIndex = i;
    }

    @Override
    public final void onClick(View view) {
        CampaignDetailModel model = this.detailFragment.detailModel;
        int i = this.actionIndex;
        FragmentActivity activity = this.detailFragment.getActivity();
        model.observer.campaign.performAction(i, activity);
    }
}
