/*
 * Holds a snapshot of one campaign loaded from storage at construction and refreshes it on
 * matching events. Each refresh re-reads the campaign from storage instead of using the event
 * argument, then calls every listener in the public list, which starts empty and is filled by
 * callers. A seen event calls onCampaignSeen; added and updated events call onCampaignChanged.
 */
package com.helpshift.campaigns.listeners;

import com.helpshift.campaigns.model.Campaign;
import com.helpshift.campaigns.observers.CampaignDetailListener;
import com.helpshift.campaigns.observers.CampaignStorageObserver;
import com.helpshift.campaigns.storage.CampaignStorage;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks one campaign by id and tells the detail listeners when it is seen, added or updated.
 * Events for other ids are ignored.
 */
public final class CampaignObserver implements CampaignStorageObserver {

    public String campaignId;
    public Campaign campaign;
    public List<CampaignDetailListener> listeners;
    public CampaignStorage manager;

    public CampaignObserver(String campaignId, CampaignStorage manager) {
        this.manager = manager;
        this.campaignId = campaignId;
        this.campaign = manager.getCampaign(campaignId);
        this.listeners = new ArrayList<CampaignDetailListener>();
    }

    @Override
    public void onCampaignDeleted(String campaignId) {

    }

    @Override
    public void onCampaignDismissed(String campaignId) {

    }

    @Override
    public void onCampaignSeen(String campaignId) {
        if (campaignId.equals(this.campaignId)) {
            campaign = manager.getCampaign(campaignId);
            for (CampaignDetailListener listener : listeners) {
                listener.onCampaignSeen();
            }
        }
    }

    @Override
    public void onCampaignAdded(Campaign campaign) {
        // The passed campaign only supplies the id; the stored copy is the one kept.
        if (campaign.getId().equals(this.campaignId)) {
            this.campaign = manager.getCampaign(this.campaignId);
            for (CampaignDetailListener listener : listeners) {
                listener.onCampaignChanged();
            }
        }
    }

    @Override
    public void onCampaignUpdated(String campaignId) {
        if (campaignId.equals(this.campaignId)) {
            this.campaign = manager.getCampaign(campaignId);
            for (CampaignDetailListener listener : listeners) {
                listener.onCampaignChanged();
            }
        }
    }

    @Override
    public void onCampaignExpired(String campaignId) {

    }
}
