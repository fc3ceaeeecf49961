package com.helpshift.actions;

import java.io.Serializable;
import java.util.HashMap;

/**
 * What an action button does, as the server's "a" code. The code is kept as it came: no code is
 * given a meaning here. There is one instance per code, so types compare with ==, also after an
 * action is written and read back.
 */
public final class ActionType implements Serializable {
    private static final HashMap<Integer, ActionType> TYPES = new HashMap<Integer, ActionType>();

    private final int value;

    private ActionType(int value) {
        this.value = value;
    }

    /**
     * @return The type of the code.
     */
    public static synchronized ActionType fromValue(int value) {
        ActionType type = TYPES.get(value);
        if (type == null) {
            type = new ActionType(value);
            TYPES.put(value, type);
        }
        return type;
    }

    private Object readResolve() {
        return fromValue(value);
    }
}
