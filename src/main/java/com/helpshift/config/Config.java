package com.helpshift.config;

/**
 * Options the app may set for the SDK's screens. A null option takes its default.
 */
public final class Config {
    /**
     * True hides the logo on the inbox.
     */
    public Boolean hideLogo;
}
