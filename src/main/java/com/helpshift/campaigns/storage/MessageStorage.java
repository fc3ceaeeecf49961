package com.helpshift.campaigns.storage;

import com.helpshift.campaigns.model.Campaign;

import java.io.File;
import java.util.LinkedHashMap;

/**
 * The campaigns as the server delivered them to each user, read from the file that keeps them
 * across restarts.
 */
public final class MessageStorage {
    private final LinkedHashMap<String, Campaign> messages;

    public MessageStorage(File file) {
        this.messages = CampaignFile.read(file);
    }

    /**
     * @return The user's campaign with the id, or null.
     */
    public synchronized Campaign findCampaign(String campaignId, String userId) {
        Campaign campaign = messages.get(campaignId);
        return campaign != null && campaign.getAppId().equals(userId) ? campaign : null;
    }
}
