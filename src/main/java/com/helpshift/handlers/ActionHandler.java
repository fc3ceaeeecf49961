package com.helpshift.handlers;

/**
 * Runs a campaign action. An action keeps its handler only while it is in memory.
 */
public interface ActionHandler {
}
