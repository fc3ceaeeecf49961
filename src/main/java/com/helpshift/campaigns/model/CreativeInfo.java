package com.helpshift.campaigns.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A creative record parsed from "cid", "creative-url" and "ts", all required. shown always starts
 * false and is saved along with the other fields.
 */
public class CreativeInfo implements Serializable {

    private static final String TAG = CreativeInfo.class.getSimpleName();
    private String campaignId;
    private String creativeUrl;
    private long timestamp;
    private boolean shown;

    /**
     * Used to create an object from server JSON Response.
     *
     */
    public CreativeInfo(JSONObject messageObject) throws JSONException {
        try {
            campaignId = messageObject.getString("cid");
            creativeUrl = messageObject.getString("creative-url");
            timestamp = messageObject.getLong("ts");
            shown = false;
        } catch (JSONException e) {
            // A missing key is the caller's error: no half-built record is made.
            throw e;
        }
    }

    /**
     * Will return id of the current campaign.
     *
     * @return Campaign Id of the current action.
     */
    public final String getCampaignId() {
        return campaignId;
    }

    /**
     * Sets whether the creative has been shown.
     *
     * @param shown True if the creative is shown, else false.
     */
    public final void setShown(boolean shown) {
        this.shown = shown;
    }

    /**
     * @return Url of the creative.
     */
    public final String getCreativeUrl() {
        return creativeUrl;
    }

    /**
     * @return Timestamp of the creative.
     */
    public final long getTimestamp() {
        return timestamp;
    }

    /**
     * @return True if the creative is shown, else false.
     */
    public final boolean isShown() {
        return shown;
    }

    /**
     * Compares This class with the other object , and returns true if they are equal
     * else returns false.
     *
     *
     * @param object Object
     */
    @Override
    public boolean equals(Object object) {

        boolean result = false;
        if (object instanceof CreativeInfo) {
            CreativeInfo creativeInfo = (CreativeInfo) object;
            // campaignId and creativeUrl must be non-null on this object, or this throws a
            // NullPointerException.
            result = this.shown == creativeInfo.shown && this.campaignId.equals(creativeInfo.campaignId)
            && this.creativeUrl.equals(creativeInfo.creativeUrl) && this.timestamp == creativeInfo.timestamp;
        }
        return result;
    }

    @Override
    public int hashCode() {
        return campaignId.hashCode() * 31 + creativeUrl.hashCode();
    }

    /**
     * Used to write objects to file.
     *
     */
    private void writeObject(ObjectOutputStream oos) throws IOException {
        // The order of the writes must match readObject.
        oos.defaultWriteObject();
        oos.writeUTF(campaignId);
        oos.writeUTF(creativeUrl);
        oos.writeLong(timestamp);
        oos.writeBoolean(shown);
    }

    /**
     * Used to read objects into readable format from file.
     *
     */
    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        // Reads in exactly the order writeObject wrote.
        ois.defaultReadObject();
        campaignId = ois.readUTF();
        creativeUrl = ois.readUTF();
        timestamp = ois.readLong();
        shown = ois.readBoolean();
    }
}
