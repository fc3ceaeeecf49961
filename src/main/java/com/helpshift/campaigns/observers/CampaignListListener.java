package com.helpshift.campaigns.observers;

/**
 * Listener of the campaign list. CampaignListObserver calls the first three on the list's model;
 * the model calls the other four on the list screen. Each implementer overrides the ones it is
 * called with.
 */
public interface CampaignListListener {
    default void onCampaignListChanged() {
    }

    default void onCampaignUpdated() {
    }

    default void onCampaignDismissed() {
    }

    default void onCampaignsUpdated() {
    }

    default void onSearchExpanded() {
    }

    default void onSearchCollapsed() {
    }

    default void onSearchQueryChanged() {
    }
}
