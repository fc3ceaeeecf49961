package com.helpshift.campaigns.interfaces;

/**
 * Told by the campaign list which campaign was opened or deleted.
 */
public interface CampaignSelectionListener {
    void showCampaign(String campaignId);

    void onCampaignDeleted(String campaignId);
}
