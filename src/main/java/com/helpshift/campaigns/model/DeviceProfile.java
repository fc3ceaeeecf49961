/*
 * Keeps twelve device profile values in memory and persists each change through
 * DeviceProfileStorage under the device id. The constructor settles the device id, loads stored
 * values into the slot array, makes sure the platform slot holds "android" and queues a refresh.
 * updateValue stores only real changes and raises the settings' device-properties-changed flag for
 * trigger keys; getChangedValues returns the values whose sync status is MODIFIED. Refreshes, list
 * updates and collection run as tasks on the shared TaskQueue.
 */
package com.helpshift.campaigns.model;

import android.text.TextUtils;

import com.helpshift.campaigns.storage.DeviceProfileStorage;
import com.helpshift.campaigns.util.constants.DeviceProfileKeys;
import com.helpshift.campaigns.util.constants.SyncStatus;
import com.helpshift.settings.SettingsDataModel;
import com.helpshift.settings.SettingsManager;
import com.helpshift.util.concurrent.TaskQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public final class DeviceProfile {
    DeviceProfileStorage profileStore;
    public String deviceId;
    DeviceDataSource dataSource;
    public TaskQueue taskQueue;
    /**
     * Slot i pairs with valueKeys[i]; both arrays must keep the same length and order, since keys
     * from DeviceProfileKeys index into both.
     */
    ProfileValue[] deviceValues = new ProfileValue[12];
    String[] valueKeys = {"os", "av", "dp", "np", "dm", "cc", "ln", "ip", "tz", "ll", "ca", "pt"};

    public DeviceProfile(DeviceDataSource dataSourceClass, DeviceProfileStorage profileStore, TaskQueue taskQueue) {
        final String platformDeviceId = "hs-device-id";
        String deviceId = SettingsManager.getInstance().dataModel.getDeviceId();
        // A missing id is replaced by a random UUID, which is stored under the "hs-device-id" key.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            SettingsDataModel dataModel = SettingsManager.getInstance().dataModel;
            String trimmedDeviceId = deviceId != null ? deviceId.trim() : deviceId;
            if (TextUtils.isEmpty(trimmedDeviceId)) {
                throw new IllegalArgumentException();
            }
            dataModel.keyValueStorage.set(platformDeviceId, trimmedDeviceId);
        }
        this.deviceId = deviceId;
        this.profileStore = profileStore;
        profileStore.initProfile(this.deviceId);
        this.dataSource = dataSourceClass;
        HashMap<String, ProfileValue> values = profileStore.getValues(deviceId);

        // With no stored values every slot stays null.
        if (values != null) {
            for (int i = 0; i < 12; i++) {
                deviceValues[i] = values.get(valueKeys[i]);
            }
        }
        int platformIndex = DeviceProfileKeys.PLATFORM;

        // Only a missing platform value is written; a stored one is kept as it is.
        if (deviceValues[platformIndex] == null) {
            deviceValues[platformIndex] = new ProfileValue("android");
            profileStore.saveValue(valueKeys[platformIndex], deviceValues[platformIndex], deviceId);
        }

        this.taskQueue = taskQueue;
        // Runs last, once the queue is set, since the refresh task is queued on it.
        scheduleRefresh();
    }

    /**
     * Stores a new value for the key when it differs from the current one and flags the
     * settings when the key is a trigger key.
     */
    static void updateValue(DeviceProfile profile, Integer key, Object newValue) {
        boolean changed = false;
        if (newValue != null) {
            ProfileValue value = profile.deviceValues[key.intValue()];
            // An existing value is updated in place and counts as changed only when update returns
            // true.
            if (value != null && value.update(newValue)) {
                changed = true;
            } else if (value == null) {
                value = new ProfileValue(newValue);
                // A brand-new value counts as a change unless its type is "u".
                if (!value.getType().equals("u")) {
                    changed = true;
                }
            }
            if (changed) {
                profile.deviceValues[key.intValue()] = value;
                profile.profileStore.saveValue(profile.valueKeys[key.intValue()], value, profile.deviceId);
                if (isTriggerKey(key)) {
                    SettingsManager.getInstance().dataModel.setDevicePropertiesChanged(true);
                }
            }
        }
    }

    static boolean isTriggerKey(Integer key) {
        return key.equals(DeviceProfileKeys.FIRST_TRIGGER_KEY) || key.equals(DeviceProfileKeys.SECOND_TRIGGER_KEY)
                || key.equals(DeviceProfileKeys.THIRD_TRIGGER_KEY);
    }

    public final Object getValue(Integer key) {
        // Reads from storage, not from the in-memory slots.
        String valueKey = valueKeys[key];
        ProfileValue v = profileStore.getValue(valueKey, deviceId);
        return v != null ? v.getValue() : null;
    }

    public final void scheduleRefresh() {
        taskQueue.runAsync(new DeviceProfileRefreshTask(DeviceProfile.this, this));
    }

    public final void updateValueList(Integer key, ArrayList<String> list) {
        if (list != null) {
            taskQueue.runAsync(new DeviceProfileListUpdateTask(this, this, list, key));
        }
    }

    public final HashMap<String, ArrayList> collectDeviceInfo() {
        final HashMap<String, ArrayList> deviceInfo = new HashMap<String, ArrayList>();
        // Unlike the other task calls this goes through runAndWait; the task fills the map passed
        // to it, and that same map is returned.
        taskQueue.runAndWait(new DeviceProfileCollectTask(this, this, deviceInfo));
        return deviceInfo;
    }

    public final HashMap<String, ArrayList> getChangedValues() {
        final HashMap<String, ArrayList> dpData = new HashMap<String, ArrayList>();
        for (int index = 0; index < deviceValues.length; index++) {
            ProfileValue value = deviceValues[index];
            if (value != null) {
                String status = value.getSyncStatus();
                // Slots that are null or not MODIFIED are left out, so an empty map means no value
                // is pending.
                if (status.equals(SyncStatus.MODIFIED)) {
                    String key = valueKeys[index];
                    dpData.put(key, value.getValueList());
                }
            }
        }
        return dpData;
    }
}
