/*
 * Restores the campaign last removed with undo when the snackbar action is pressed. The model
 * restores it, the adapter is told a row was inserted at the position it was removed from, and the
 * empty view is then updated.
 */
package com.helpshift.campaigns.fragments;

import android.view.View;

final class UndoDeleteClickListener implements View.OnClickListener {
    final int campaignPosition;
    final CampaignListFragment listFragment;

    UndoDeleteClickListener(CampaignListFragment campaignListFragment, int campaignPosition) {
        this.listFragment = campaignListFragment;
        this.campaignPosition = campaignPosition;
    }

    @Override
    public final void onClick(View view) {
        this.listFragment.listModel.undoDelete();
        this.listFragment.campaignAdapter.notifyItemInserted(this.campaignPosition);
        this.listFragment.updateEmptyView();
    }
}
