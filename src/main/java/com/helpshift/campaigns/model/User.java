package com.helpshift.campaigns.model;

/**
 * A user of the app, known by an identifier that keys the user's campaigns and events.
 */
public final class User {
    public final String identifier;

    public User(String identifier) {
        this.identifier = identifier;
    }
}
