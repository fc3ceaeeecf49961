package com.helpshift.campaigns.model;

import android.text.TextUtils;

import com.helpshift.campaigns.controllers.ControllerFactory;
import com.helpshift.settings.SettingsDataModel;
import com.helpshift.settings.SettingsManager;

import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

/**
 * Class that describes a analytics event.
 */
public final class AnalyticsEvent implements Serializable {

    /**
     * Unique ID for analytics event.
     */
    private String eventId;
    /**
     * Name of the event.
     */
    private String name;
    /**
     * Time of event occurrence in milliseconds.
     */
    private Long timestamp;
    /**
     * User ID of the user.
     */
    private String  userId;
    /**
     * Type of event.
     */
    private Integer type;
    /**
     * Depicts if the record is a goal or not.
     */
    private Boolean goal;

    /**
     * Create a new Analytics.
     *
     * @param type Type of event.
     * @param eventName Name of the event.
     * @param goal Whether the event is a goal.
     */
    public AnalyticsEvent(Integer type, String eventName, Boolean goal) {
        long currentTimeMillis = System.currentTimeMillis();
        // For example, the name "open" at 1700000000000 ms gives "__hs_ae_open_1700000000000". Two
        // events with the same name in the same millisecond get the same id.
        eventId = "__hs_ae_" + eventName + "_" + currentTimeMillis;
        name = eventName;
        timestamp = currentTimeMillis;
        userId = ControllerFactory.getInstance().userController.currentUser.identifier;
        this.type = type;
        this.goal = goal;
    }

    /**
     * Used to write objects to file.
     *
     */
    private void writeObject(ObjectOutputStream oos) throws IOException {
        oos.defaultWriteObject();
        oos.writeUTF(eventId);
        oos.writeUTF(name);
        // timestamp, type and goal are boxed, so a null value throws a NullPointerException when
        // it is unboxed for writing.
        oos.writeLong(timestamp);
        oos.writeUTF(userId);
        oos.writeInt(type);
        oos.writeBoolean(goal);
    }

    /**
     * Used to read objects into readable format from file.
     *
     */
    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        ois.defaultReadObject();
        eventId = ois.readUTF();
        name = ois.readUTF();
        timestamp = ois.readLong();
        userId = ois.readUTF();
        type = ois.readInt();

        //Stored events may not have the goal flag set.
        //So this will throw an EOFException while reading the boolean.
        try {
            goal = ois.readBoolean();
        } catch (EOFException e) {
            goal = false;
        }
    }

    /**
     * @return Unique ID of the Analytics event.
     */
    public final String getEventId() {
        return eventId;
    }

    /**
     * @return name of the event.
     */
    public final String getName() {
        return name;
    }

    /**
     * @return Type of the event.
     */
    public final Integer getType() {
        return type;
    }

    /**
     * Will create map from the object.
     *
     * @return Map of analytics table properties.
     */
    public final HashMap toMap() {
        HashMap map = new HashMap();
        SettingsDataModel settingsDataModel = SettingsManager.getInstance().dataModel;
        // When a change-set id is stored under "hs__change_set_id:" plus the name, it is sent as
        // "cid". A missing or empty value falls back to the name.
        String campaignKey = "hs__change_set_id:" + name;
        String campaignId = (String) settingsDataModel.keyValueStorage.get(campaignKey);
        map.put("cid", TextUtils.isEmpty(campaignId) ? name : campaignId);
        map.put("uid", userId);
        map.put("ts", timestamp);
        map.put("t", type);
        map.put("g", goal);
        map.put("v", 1); //Version Number

        return map;
    }
}
