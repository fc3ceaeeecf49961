package com.helpshift;

/**
 * Supplies the handlers that run campaign actions. The app may set one on ActionHandlers.provider;
 * none is set by default.
 */
public interface ActionHandlerProvider {
}
