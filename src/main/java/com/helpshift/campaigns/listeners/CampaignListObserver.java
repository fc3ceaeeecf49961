package com.helpshift.campaigns.listeners;

import android.text.TextUtils;

import com.helpshift.campaigns.controllers.ControllerFactory;
import com.helpshift.campaigns.model.AnalyticsEventType;
import com.helpshift.campaigns.model.Campaign;
import com.helpshift.campaigns.observers.CampaignListListener;
import com.helpshift.campaigns.observers.CampaignStorageObserver;
import com.helpshift.campaigns.storage.CampaignStorage;

import java.util.List;

/**
 * Keeps the current user's campaign list in step with storage events and tells one
 * CampaignListListener when it changes. campaignList is the full list and visibleCampaigns the one
 * getCampaign indexes; they are the same object until onCampaignAdded runs with removeAfterUse
 * set, which then refreshes only campaignList. clearSelection closes the selected campaign: it
 * marks it read, records a CLOSED analytics event and, with removeAfterUse, drops it from
 * campaignList. Deleted, seen and expired events are ignored.
 */
public final class CampaignListObserver implements CampaignStorageObserver {

    public List<Campaign> campaignList;
    public CampaignStorage manager;
    public CampaignListListener listener;
    public List<Campaign> visibleCampaigns;
    public Campaign selectedCampaign;
    public int selectedIndex;
    public boolean removeAfterUse = false;

    public CampaignListObserver(CampaignStorage manager) {
        this.manager = manager;
        campaignList = manager.getCampaigns(ControllerFactory.getInstance().userController.currentUser.identifier);
        visibleCampaigns = campaignList;
    }

    /**
     * Negative or out-of-range indexes give null, e.g. index 3 on a list of 3.
     */
    public final Campaign getCampaign(int index) {
        if (visibleCampaigns != null && index < visibleCampaigns.size() && index >= 0) {
            return visibleCampaigns.get(index);
        }
        return null;
    }

    public void clearSelection() {
        if (this.selectedCampaign != null) {
            String cId = this.selectedCampaign.getId();
            this.manager.markCampaignAsRead(cId);
            ControllerFactory.getInstance().analyticsController.recordEvent(AnalyticsEventType.CLOSED, cId, false);
            // While both fields hold the same list, this removal also drops the campaign from
            // visibleCampaigns.
            if (this.removeAfterUse) {
                this.campaignList.remove(this.selectedCampaign);
            }

            // Clearing the selection makes a second call a no-op, so the read mark and the
            // analytics event are recorded once per selection.
            this.selectedCampaign = null;
        }
    }

    @Override
    public void onCampaignDeleted(String campaignId) {

    }

    @Override
    public void onCampaignDismissed(String campaignId) {
        if (!TextUtils.isEmpty(campaignId) && visibleCampaigns != null) {
            // Only the first campaign with the id is marked, and the listener is called only on a
            // match.
            for (Campaign campaign : visibleCampaigns) {
                if (campaign.getId().equals(campaignId)) {
                    campaign.markDismissed(true);
                    if (listener != null) {
                        listener.onCampaignDismissed();
                    }
                    return;
                }
            }
        }
    }

    @Override
    public void onCampaignSeen(String campaignId) {

    }

    @Override
    public void onCampaignAdded(Campaign campaign) {
        campaignList = manager.getCampaigns(campaign.getAppId());
        if(!removeAfterUse) {
            visibleCampaigns = campaignList;
        }
        if (listener != null) {
            listener.onCampaignListChanged();
        }
    }

    @Override
    public void onCampaignUpdated(String campaignId) {
        if (campaignList != null) {
            boolean exists = false;
            int index = -1;
            // For [a, b, c] and id "b" the loop stops with index 1 and exists true, so slot 1 gets
            // a fresh copy from storage; for an unknown id index ends at 2 with exists false, so
            // nothing is replaced.
            for (Campaign campaign : campaignList) {
                index++;
                if (campaign.getId().equals(campaignId)) {
                    exists = true;
                    break;
                }
            }

            //Update campaign in the list.
            if (index >= 0 && index < campaignList.size()) {
                if (exists) {
                    campaignList.set(index, manager.getCampaign(campaignId));
                }
            }
            // The listener is told even when no campaign matched.
            if (listener != null) {
                listener.onCampaignUpdated();
            }
        }
    }

    @Override
    public void onCampaignExpired(String campaignId) {

    }

}
