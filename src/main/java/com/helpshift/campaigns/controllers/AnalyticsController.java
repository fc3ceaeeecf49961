package com.helpshift.campaigns.controllers;

import com.helpshift.campaigns.model.AnalyticsEvent;
import com.helpshift.storage.KeyValueStore;

import java.util.ArrayList;

/**
 * Records analytics events. They are kept in the key-value store under "hs__analytics_events",
 * oldest first, until they are sent.
 */
public final class AnalyticsController {
    private final KeyValueStore store;

    AnalyticsController(KeyValueStore store) {
        this.store = store;
    }

    /**
     * Records an event of the given type for the campaign and the current user.
     */
    @SuppressWarnings("unchecked")
    public synchronized void recordEvent(Integer type, String campaignId, boolean goal) {
        ArrayList<AnalyticsEvent> events = (ArrayList<AnalyticsEvent>) store.get("hs__analytics_events");
        events = events == null ? new ArrayList<AnalyticsEvent>() : new ArrayList<AnalyticsEvent>(events);
        events.add(new AnalyticsEvent(type, campaignId, goal));
        store.set("hs__analytics_events", events);
    }
}
