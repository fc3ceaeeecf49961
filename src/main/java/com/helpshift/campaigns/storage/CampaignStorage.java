package com.helpshift.campaigns.storage;

import com.helpshift.campaigns.model.Campaign;
import com.helpshift.campaigns.observers.CampaignStorageObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The campaigns of every user (a campaign's app id is its user's identifier), in the order they
 * were added and kept in a file across restarts. Each change is saved, then told to the observers
 * on the thread that made it.
 */
public final class CampaignStorage {
    private final File file;
    private final LinkedHashMap<String, Campaign> campaigns;
    private final List<CampaignStorageObserver> observers = new CopyOnWriteArrayList<CampaignStorageObserver>();

    public CampaignStorage(File file) {
        this.file = file;
        this.campaigns = CampaignFile.read(file);
    }

    public void addObserver(CampaignStorageObserver observer) {
        observers.add(observer);
    }

    public void removeObserver(CampaignStorageObserver observer) {
        observers.remove(observer);
    }

    /**
     * @return The campaign with the id, or null.
     */
    public synchronized Campaign getCampaign(String campaignId) {
        return campaigns.get(campaignId);
    }

    /**
     * @return A new list, which the caller may change, of the user's campaigns.
     */
    public synchronized List<Campaign> getCampaigns(String userId) {
        List<Campaign> list = new ArrayList<Campaign>();
        for (Campaign campaign : campaigns.values()) {
            if (campaign.getAppId().equals(userId)) {
                list.add(campaign);
            }
        }
        return list;
    }

    /**
     * Adds the campaign, or replaces the one with its id.
     */
    public void addCampaign(Campaign campaign) {
        synchronized (this) {
            campaigns.put(campaign.getId(), campaign);
            CampaignFile.write(file, campaigns.values());
        }
        for (CampaignStorageObserver observer : observers) {
            observer.onCampaignAdded(campaign);
        }
    }

    /**
     * Marks the campaign shown, which is read. Observers are told only when it was unread.
     */
    public void markCampaignAsRead(String campaignId) {
        synchronized (this) {
            Campaign campaign = campaigns.get(campaignId);
            if (campaign == null || campaign.isShown()) {
                return;
            }
            campaign.markShown(true);
            CampaignFile.write(file, campaigns.values());
        }
        for (CampaignStorageObserver observer : observers) {
            observer.onCampaignSeen(campaignId);
        }
    }

    public void markCampaignAsDismissed(String campaignId) {
        synchronized (this) {
            Campaign campaign = campaigns.get(campaignId);
            if (campaign == null) {
                return;
            }
            campaign.markDismissed(true);
            CampaignFile.write(file, campaigns.values());
        }
        for (CampaignStorageObserver observer : observers) {
            observer.onCampaignDismissed(campaignId);
        }
    }

    /**
     * Records the file of the campaign's cover image, which the campaign gives as its body.
     */
    public void setCoverImagePath(String campaignId, String path) {
        synchronized (this) {
            Campaign c = campaigns.get(campaignId);
            if (c == null) {
                return;
            }
            campaigns.put(campaignId, new Campaign(c.getId(), c.getAppId(), c.getType(), c.getMessage(),
                    c.getContentImageUrl(), path, c.getIconUrl(), c.getTitle(), c.getBackgroundColor(),
                    c.getTextColor(), c.getMessageColor(), c.isShown(), c.isDismissed(), c.getTimestamp(),
                    c.getActions(), c.getTags()));
            CampaignFile.write(file, campaigns.values());
        }
        for (CampaignStorageObserver observer : observers) {
            observer.onCampaignUpdated(campaignId);
        }
    }

    /**
     * Tells the observers of the campaign's fetched icon, which is kept beside the campaign rather
     * than in it.
     */
    public void iconFetched(String campaignId) {
        if (getCampaign(campaignId) == null) {
            return;
        }
        for (CampaignStorageObserver observer : observers) {
            observer.onCampaignUpdated(campaignId);
        }
    }

    public void deleteCampaign(String campaignId) {
        synchronized (this) {
            if (campaigns.remove(campaignId) == null) {
                return;
            }
            CampaignFile.write(file, campaigns.values());
        }
        for (CampaignStorageObserver observer : observers) {
            observer.onCampaignDeleted(campaignId);
        }
    }
}
