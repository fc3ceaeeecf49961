package com.helpshift.campaigns.model;

/**
 * Type codes of analytics events. Code 1 is the opening of a campaign, logged by its screen.
 */
public final class AnalyticsEventType {
    public static final Integer CLOSED = 2;
    /**
     * One entry per action button, in the order of the campaign's actions.
     */
    public static final Integer[] ACTION_CLICKED = {3, 4, 5, 6};

    private AnalyticsEventType() {
    }
}
