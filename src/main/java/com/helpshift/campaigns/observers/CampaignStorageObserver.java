package com.helpshift.campaigns.observers;

import com.helpshift.campaigns.model.Campaign;

/**
 * Told by CampaignStorage of each change to its campaigns. Calls may come from any thread.
 */
public interface CampaignStorageObserver {
    void onCampaignDeleted(String campaignId);

    void onCampaignDismissed(String campaignId);

    void onCampaignSeen(String campaignId);

    void onCampaignAdded(Campaign campaign);

    void onCampaignUpdated(String campaignId);

    void onCampaignExpired(String campaignId);
}
