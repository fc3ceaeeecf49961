package com.helpshift.campaigns.storage;

import com.helpshift.campaigns.model.Campaign;

import java.io.File;
import java.util.LinkedHashMap;

/**
 * The campaigns as the server delivered them to each user, kept in a file across restarts.
 */
public final class MessageStorage {
    private final File file;
    private final LinkedHashMap<String, Campaign> messages;

    public MessageStorage(File file) {
        this.file = file;
        this.messages = CampaignFile.read(file);
    }

    public synchronized void addMessage(Campaign campaign) {
        messages.put(campaign.getId(), campaign);
        CampaignFile.write(file, messages.values());
    }

    /**
     * @return The user's campaign with the id, or null.
     */
    public synchronized Campaign findCampaign(String campaignId, String userId) {
        Campaign campaign = messages.get(campaignId);
        return campaign != null && campaign.getAppId().equals(userId) ? campaign : null;
    }
}
