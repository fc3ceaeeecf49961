package com.helpshift.campaigns.fragments;

import android.support.design.widget.Snackbar;

import com.helpshift.campaigns.viewmodels.CampaignDataModel;

/**
 * Watches the undo bar of a swiped campaign: when the bar goes away without its action being
 * pressed, the deletion stands.
 */
final class UndoSnackbarCallback extends Snackbar.Callback {
    private final CampaignDataModel model;

    UndoSnackbarCallback(CampaignListFragment campaignListFragment) {
        this.model = campaignListFragment.listModel;
    }

    @Override
    public final void onDismissed(Snackbar snackbar, int event) {
        if (event != DISMISS_EVENT_ACTION) {
            this.model.confirmDelete();
        }
    }
}
