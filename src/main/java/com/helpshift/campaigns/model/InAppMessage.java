package com.helpshift.campaigns.model;

import android.app.Activity;

import com.helpshift.ActionHandlerProvider;
import com.helpshift.ActionHandlers;
import com.helpshift.actions.ActionType;
import com.helpshift.handlers.ActionHandler;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An action of a campaign, built from the server keys "id", "t", "a", "d", "c" and "g". Its fields
 * are also written by hand in writeObject and read back in readObject.
 */
public class InAppMessage implements Serializable {

    private static final String TAG = InAppMessage.class.getSimpleName();
    private String id;
    private String title;
    private ActionType displayType;
    private String description;
    private String creative;
    private boolean enabled;
    private ActionHandler handler;

    /**
     * Will decode the json object.
     *
     * @param jsonObject Json obtained from server.
     */
    public InAppMessage(JSONObject jsonObject) throws JSONException {
        try {
            this.id = jsonObject.getString("id");
            this.title = jsonObject.getString("t");
            this.displayType = ActionType.fromValue(jsonObject.getInt("a"));
            // Only "d" is optional and defaults to "". The other keys are required: a missing one
            // is the caller's error.
            this.description = jsonObject.optString("d", "");
            this.creative = jsonObject.getString("c");
            this.enabled = jsonObject.getBoolean("g");
            ActionHandlerProvider provider = ActionHandlers.provider;
            // The handler is never read from JSON and is not written by writeObject, so a
            // deserialized message has a null handler.
            this.handler = null;
        } catch (JSONException e) {
            // No half-built message is made.
            throw e;
        }
    }

    /**
     * Used to write objects to file.
     *
     */
    private void writeObject(ObjectOutputStream oos) throws IOException {
        // The order of the writes must match readObject.
        oos.defaultWriteObject();
        oos.writeUTF(id);
        oos.writeUTF(title);
        oos.writeObject(displayType);
        oos.writeUTF(description);
        oos.writeUTF(creative);
        oos.writeBoolean(enabled);
    }

    /**
     * Used to read objects into readable format from file.
     *
     */
    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        // Reads in exactly the order writeObject wrote.
        ois.defaultReadObject();
        id = ois.readUTF();
        title = ois.readUTF();
        displayType = (ActionType)ois.readObject();
        description = ois.readUTF();
        creative = ois.readUTF();
        enabled = ois.readBoolean();
    }

    /**
     * @return Title of the current action.
     */
    public final String getTitle() {
        return title;
    }

    /**
     * Reads the handler, display type and description when a handler is set; nothing is invoked.
     */
    public final void show(Activity activity) {
        if(handler != null) {
            ActionHandler currentHandler = handler;
            ActionType type = displayType;
            String data = description;
        }
    }

    /**
     * @return Creative of the current action.
     */
    public final String getCreative() {
        return creative;
    }

    /**
     * @return true if the action is enabled, else false
     */
    public final boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean equals(Object object) {
        boolean result = false;
        if (object instanceof InAppMessage) {
            InAppMessage message = (InAppMessage) object;
            boolean basicEquals = this.id.equals(message.id)
            && this.title.equals(message.title) && this.displayType == message.displayType
            && this.description.equals(message.description) && this.creative.equals(message.creative)
            && this.enabled == message.enabled;
            // Handlers count as equal when their classes have the same simple name.
            if(handler != null) {
                result = basicEquals && message.handler != null && handler.getClass()
                        .getSimpleName().equals(message.handler.getClass().getSimpleName());
            }else {
                result = basicEquals && message.handler == null;
            }
        }
        return result;
    }
}
