package com.helpshift.campaigns.controllers;

import android.text.TextUtils;

import com.helpshift.campaigns.model.User;
import com.helpshift.storage.KeyValueStore;

import java.util.UUID;

/**
 * The current user. With no login, it is the device's user, identified by the device id that is
 * made once and kept in the settings under "hs-device-id".
 */
public final class UserController {
    public final User currentUser;

    UserController(KeyValueStore store) {
        String deviceId = (String) store.get("hs-device-id");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            store.set("hs-device-id", deviceId);
        }
        currentUser = new User(deviceId);
    }
}
