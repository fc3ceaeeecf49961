package com.helpshift.campaigns.model;

/**
 * Properties kept per campaign. STATUS is set to false once the campaign has been opened.
 */
public enum CampaignProperty {
    STATUS
}
