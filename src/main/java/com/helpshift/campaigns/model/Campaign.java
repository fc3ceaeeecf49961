package com.helpshift.campaigns.model;

import android.app.Activity;

import com.helpshift.campaigns.controllers.ControllerFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A campaign with its display settings, actions and tags. It is built either from stored fields or
 * from a server JSON message.
 */
public class Campaign {

    private static final String TAG = Campaign.class.getSimpleName();
    private String id;
    private String type;
    private String message;
    private String contentImageUrl;
    private String body;
    private String iconUrl;
    private String appId;
    private String title;
    private String backgroundColor;
    private String textColor;
    private String messageColor;
    private boolean shown;
    private boolean dismissed;
    private List<InAppMessage> actions;
    private List<String> tags;
    private long timestamp = 0L;

    /**
     * Create a Campaign with the specified properties.
     *
     * @param id        Unique id used to identify the campaign.
     * @param appId     AppId of the campaign.
     * @param type      Type of display template.
     * @param message   Message of the campaign.
     * @param contentImageUrl Url of the content image.
     * @param body      Body of the campaign.
     * @param iconUrl   Url of the icon.
     * @param title     Title of the campaign.
     * @param backgroundColor Background color hex String.
     * @param textColor Text color hex String.
     * @param messageColor Message color hex String.
     * @param shown     Whether the campaign has been shown.
     * @param dismissed Indicates whether the campaign has been dismissed.
     * @param timestamp Timestamp of the campaign.
     * @param actions   List of actions of the campaign.
     * @param tags      Tags of the campaign.
     */
    public Campaign(String id, String appId, String type, String message, String contentImageUrl, String body, String iconUrl, String title, String backgroundColor, String textColor, String messageColor, boolean shown, boolean dismissed, long timestamp, List<InAppMessage> actions, List<String> tags) {
        this.id = id;
        this.appId = appId;
        this.type = type;
        this.message = message;
        this.contentImageUrl = contentImageUrl;
        this.body = body;
        this.iconUrl = iconUrl;
        this.title = title;
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.messageColor = messageColor;
        this.shown = shown;
        this.dismissed = dismissed;
        this.actions = actions;
        this.tags = tags;
        this.timestamp = timestamp;
    }

    /**
     * Used to create an object from server JSON Response.
     *
     * @param messageId ID of the message
     * @param messageObject Server JSON Response object
     */
    public Campaign(String messageId, JSONObject messageObject, long timestamp) {
        try {
            id = messageId;
            // appId comes from the current user's identifier, not from the JSON.
            appId = ControllerFactory.getInstance().userController.currentUser.identifier;
            // "t", "m" and "ss" with its "bg", "tc" and "mc" are required. A missing key ends
            // parsing, so timestamp and actions stay at 0 and null. "ci" and "ic" default to "".
            // title and body are never set here and stay null.
            type = messageObject.getString("t");
            message = messageObject.getString("m");

            contentImageUrl = messageObject.optString("ci", "");
            iconUrl = messageObject.optString("ic", "");
            JSONObject suppliesObject = messageObject.getJSONObject("ss");
            backgroundColor = suppliesObject.getString("bg");
            textColor = suppliesObject.getString("tc");
            messageColor = suppliesObject.getString("mc");

            this.timestamp = timestamp;

            List<InAppMessage> messages = new ArrayList<InAppMessage>();
            // "bs" is optional; without it the action list is empty. An element that is not an
            // object ends parsing and leaves actions null.
            JSONArray actionsArray = messageObject.optJSONArray("bs");
            for (int i = 0; actionsArray != null && i < actionsArray.length(); i++) {
                messages.add(new InAppMessage(actionsArray.getJSONObject(i)));
            }
            actions = messages;
        } catch (JSONException e) {
            // Fields not read before the error stay unset.
        }
    }

    /**
     * @return the type of the campaign.
     */
    public final String getType() {
        return type;
    }

    /**
     * @return the unique id of the campaign.
     */
    public final String getId() {
        return id;
    }

    /**
     * Gets the message of the campaign display.
     *
     * @return the message of campaign.
     */
    public final String getMessage() {
        return message;
    }

    /**
     * Gives the background color of the campaign display.
     *
     * @return background color of campaign display.
     */
    public final String getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Gives the text color of the campaign display.
     *
     * @return text color of campaign display.
     */
    public final String getTextColor() {
        return textColor;
    }

    /**
     * Gives the message color of the campaign display.
     *
     * @return message color of campaign display.
     */
    public final String getMessageColor() {
        return messageColor;
    }

    /**
     * Gives whether the campaign is shown or not.
     *
     * @return true if the campaign is shown, else false
     */
    public final boolean isShown() {
        return shown;
    }

    /**
     * @return timestamp of the campaign.
     */
    public final long getTimestamp() {
        return timestamp;
    }

    /**
     * Gets whether the campaign is dismissed.
     *
     * @return true if the campaign is dismissed, else false
     */
    public final boolean isDismissed() {
        return dismissed;
    }

    /**
     * @return content image url of the campaign.
     */
    public final String getContentImageUrl() {
        return contentImageUrl;
    }

    /**
     * @return body of the campaign.
     */
    public final String getBody() {
        return body;
    }

    /**
     * @return icon url of the campaign.
     */
    public final String getIconUrl() {
        return iconUrl;
    }

    /**
     * @return title of the campaign.
     */
    public final String getTitle() {
        return title;
    }

    /**
     * @return appId of the campaign.
     */
    public final String getAppId() {
        return appId;
    }

    /**
     * Runs the action at the given index and records the analytics event for it.
     *
     * @param index Index of the current action.
     * @param activity : Activity instance.
     */
    public final void performAction(int index, Activity activity) {
        // An out-of-range index or a null list does nothing, and no event is recorded.
        if (actions != null && index >= 0 && index < actions.size()) {
            InAppMessage action = actions.get(index);
            action.show(activity);
            // The event type is taken from ACTION_CLICKED at the same index, so that array needs
            // at least as many entries as there are actions.
            ControllerFactory.getInstance().analyticsController.recordEvent(AnalyticsEventType.ACTION_CLICKED[index], id, action.isEnabled());
        }
    }

    /**
     * List of actions defined for each campaign.
     *
     * @return The actions of the campaign.
     */
    public final List<InAppMessage> getActions() {
        return actions;
    }

    /**
     * Marks the campaign as dismissed; the argument is ignored.
     *
     * @param dismissed Value which represents the dismissed state of the campaign.
     */
    public final void markDismissed(boolean dismissed) {
        this.dismissed = true;
    }

    /**
     * Marks the campaign as shown; the argument is ignored.
     *
     * @param markShown Value which represents whether the campaign has been shown.
     */
    public final void markShown(boolean markShown) {
        this.shown = true;
    }

    /**
     * @return Tags of the campaigns.
     */
    public final List<String> getTags() {
        return tags;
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
        if (object instanceof Campaign) {
            Campaign campaign = (Campaign) object;
            // id, appId, type, message, iconUrl and the three colours must be non-null on this
            // object, or this line throws a NullPointerException. A campaign from a failed parse
            // fails here. title, contentImageUrl, body, actions and tags may be null and are
            // compared null-safely below.
            boolean basicEquality = this.id.equals(campaign.id) && this.appId.equals(campaign.appId)
                                && this.type.equals(campaign.type) && this.message.equals(campaign.message)
                                && this.iconUrl.equals(campaign.iconUrl) && this.backgroundColor.equals(campaign.backgroundColor)
                                && this.textColor.equals(campaign.textColor) && this.messageColor.equals(campaign.messageColor)
                                && this.shown == campaign.shown && this.dismissed == campaign.dismissed
                                && this.timestamp == campaign.timestamp;

            if(this.title != null) {
                basicEquality = basicEquality && this.title.equals(campaign.title);
            } else {
                basicEquality = basicEquality && campaign.title == null;
            }
            if(this.contentImageUrl != null) {
                basicEquality = basicEquality && this.contentImageUrl.equals(campaign.contentImageUrl);
            } else {
                basicEquality = basicEquality && campaign.contentImageUrl == null;
            }
            if(this.body != null) {
                basicEquality = basicEquality && this.body.equals(campaign.body);
            } else {
                basicEquality = basicEquality && campaign.body == null;
            }
            if(this.actions != null) {
                // Actions are compared element by element through InAppMessage.equals.
                basicEquality = basicEquality && this.actions.equals(campaign.actions);
            } else {
                basicEquality = basicEquality && campaign.actions == null;
            }
            if(this.tags != null) {
                result = basicEquality && this.tags.equals(campaign.tags);
            } else {
                result = basicEquality && campaign.tags == null;
            }
        }
        return result;
    }
}
