/*
 * Gives the detail screen the observed campaign's title and colours, reading observer.campaign
 * afresh on each getter call, so the values always match the current campaign. When onCampaignSeen
 * or onCampaignChanged arrives, both go through notifyListeners, which calls onDataChanged on each
 * DetailDataListener so it can read the getters again.
 */
package com.helpshift.campaigns.viewmodels;

import com.helpshift.campaigns.listeners.CampaignObserver;
import com.helpshift.campaigns.model.Campaign;
import com.helpshift.campaigns.observers.CampaignDetailListener;
import com.helpshift.campaigns.observers.DetailDataListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The detail screen's model: the observed campaign's title and colours, null while the campaign is
 * missing. As the observer's detail listener it tells its own listeners of each change.
 */
public final class CampaignDetailModel implements CampaignDetailListener {
    public final CampaignObserver observer;
    public final List<DetailDataListener> listeners = new ArrayList<DetailDataListener>();

    public CampaignDetailModel(CampaignObserver observer) {
        this.observer = observer;
    }

    public String getTitle() {
        // Reading the field once into a local makes the null check and the call use the same
        // campaign, even if the field changes in between.
        Campaign campaign = observer.campaign;
        return campaign != null ? campaign.getTitle() : null;
    }

    public String getTitleColor() {
        Campaign campaign = observer.campaign;
        return campaign != null ? campaign.getTextColor() : null;
    }

    public String getBodyColor() {
        Campaign campaign = observer.campaign;
        return campaign != null ? campaign.getMessageColor() : null;
    }

    public String getBackgroundColor() {
        Campaign campaign = observer.campaign;
        return campaign != null ? campaign.getBackgroundColor() : null;
    }

    @Override
    public void onCampaignSeen() {
        notifyListeners();
    }

    @Override
    public void onCampaignChanged() {
        notifyListeners();
    }

    private void notifyListeners() {
        // Iterating over a copy lets a listener add or remove listeners inside onDataChanged
        // without a ConcurrentModificationException.
        for (DetailDataListener listener : new ArrayList<DetailDataListener>(listeners)) {
            listener.onDataChanged();
        }
    }
}
