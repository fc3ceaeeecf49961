package com.helpshift.campaigns.util;

import com.helpshift.campaigns.controllers.ControllerFactory;

/**
 * Records analytics events of campaigns that are not goals.
 */
public final class EventUtils {
    public static void logEvent(String campaignId, int type) {
        ControllerFactory.getInstance().analyticsController.recordEvent(type, campaignId, false);
    }
}
