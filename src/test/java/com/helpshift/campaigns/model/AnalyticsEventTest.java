/*
 * Checks that AnalyticsEvent survives Java serialisation, including a stream written without its
 * goal flag, which reads back as no goal. Also checks what toMap contains: the user id, the goal
 * flag, and a cid taken from a stored change set id when that value is non-empty, otherwise the
 * event name. writeAndRead performs the round trip that both serialisation tests share.
 */
package com.helpshift.campaigns.model;

import static org.junit.Assert.assertEquals;

import com.helpshift.campaigns.controllers.ControllerFactory;
import com.helpshift.settings.SettingsManager;
import com.helpshift.util.ContextHolder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsEventTest {

    @Before
    public void holdContext() {
        // Robolectric makes a new application for each test, so the holder is pointed at it before
        // the event reads the user or the settings store.
        ContextHolder.setContext(RuntimeEnvironment.getApplication());
    }

    /**
     * With withGoal false, every call to writeBoolean on the stream is ignored, so only booleans
     * the event writes explicitly are dropped; fields written by default serialisation still go
     * out.
     */
    private static AnalyticsEvent writeAndRead(AnalyticsEvent event, boolean withGoal) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // An older version wrote no goal flag: this stream leaves it out.
        try (ObjectOutputStream out = withGoal ? new ObjectOutputStream(bytes) : new ObjectOutputStream(bytes) {
            @Override
            public void writeBoolean(boolean value) {
            }
        }) {
            out.writeObject(event);
        }
        // A plain input stream reads both forms; for the short form the tests expect the goal to
        // come back as false.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            return (AnalyticsEvent) in.readObject();
        }
    }

    @Test
    public void survivesWritingAndReadingBack() throws Exception {
        AnalyticsEvent event = new AnalyticsEvent(AnalyticsEventType.CLOSED, "c-ser", true);
        AnalyticsEvent back = writeAndRead(event, true);
        assertEquals(event.getEventId(), back.getEventId());
        assertEquals("c-ser", back.getName());
        assertEquals(AnalyticsEventType.CLOSED, back.getType());
        HashMap map = back.toMap();
        assertEquals(event.toMap(), map);
        // uid in the map is the current user's identifier.
        assertEquals(ControllerFactory.getInstance().userController.currentUser.identifier, map.get("uid"));
        assertEquals(true, map.get("g"));
    }

    @Test
    public void anOldEventWithoutTheGoalFlagReadsAsNoGoal() throws Exception {
        AnalyticsEvent back = writeAndRead(new AnalyticsEvent(AnalyticsEventType.CLOSED, "c-old", true), false);
        assertEquals("c-old", back.getName());
        assertEquals(false, back.toMap().get("g"));
    }

    @Test
    public void toMapSendsTheStoredChangeSetIdElseTheName() {
        AnalyticsEvent event = new AnalyticsEvent(AnalyticsEventType.CLOSED, "c-cid", false);
        assertEquals("c-cid", event.toMap().get("cid"));
        // The key is hs__change_set_id: followed by the event name; an empty stored value still
        // falls back to the name, and only a non-empty value replaces it.
        SettingsManager.getInstance().dataModel.keyValueStorage.set("hs__change_set_id:c-cid", "");
        assertEquals("c-cid", event.toMap().get("cid"));
        SettingsManager.getInstance().dataModel.keyValueStorage.set("hs__change_set_id:c-cid", "cs-7");
        assertEquals("cs-7", event.toMap().get("cid"));
    }
}
