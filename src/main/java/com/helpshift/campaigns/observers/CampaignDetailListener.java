package com.helpshift.campaigns.observers;

/**
 * Told by CampaignObserver when its campaign was seen or changed.
 */
public interface CampaignDetailListener {
    void onCampaignSeen();

    void onCampaignChanged();
}
