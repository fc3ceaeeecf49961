package com.helpshift;

/**
 * Holds the provider that actions read their handler from. It stays null until the app sets one.
 */
public final class ActionHandlers {
    public static ActionHandlerProvider provider;
}
