package com.helpshift.actions;

/**
 * What an action button does, from the server's "a" code. Written with the action, so it is
 * serialisable (as every enum is).
 */
public enum ActionType {
    DISMISS(0),
    OPEN_URL(1),
    OPEN_DEEP_LINK(2);

    private final int value;

    ActionType(int value) {
        this.value = value;
    }

    /**
     * @return The type with the given code, or null for a code this version does not know.
     */
    public static ActionType fromValue(int value) {
        for (ActionType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
