package com.helpshift.campaigns.controllers;

import com.helpshift.campaigns.model.CampaignProperty;
import com.helpshift.storage.KeyValueStore;

/**
 * Keeps the properties of each campaign in the key-value store, under
 * "hs__campaign_property:" + property + ":" + campaign id.
 */
public final class PropertyController {
    private final KeyValueStore store;

    PropertyController(KeyValueStore store) {
        this.store = store;
    }

    public void setProperty(CampaignProperty property, String campaignId, Boolean value) {
        store.set("hs__campaign_property:" + property + ":" + campaignId, value);
    }
}
