/*
 * Checks how Campaign is built from server JSON: which keys reach which getters, and how a missing
 * key cuts parsing short. Also checks that equality covers the timestamp and the actions, that an
 * InAppMessage action survives Java serialisation, and that performAction records one
 * ACTION_CLICKED event for each valid button index. JSON is the shared payload with two actions;
 * each test copies it and edits the copy for its case.
 */
package com.helpshift.campaigns.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.helpshift.campaigns.controllers.ControllerFactory;
import com.helpshift.settings.SettingsManager;
import com.helpshift.util.ContextHolder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CampaignTest {

    /**
     * Two actions: b1 has a set to 1, a link d and g true; b2 has a set to 0, no link and g false.
     * The tests expect isEnabled to follow g.
     */
    static final String JSON = "{\"t\":\"banner\",\"m\":\"Double gold today\",\"ci\":\"http://127.0.0.1/c.png\","
            + "\"ic\":\"http://127.0.0.1/i.png\",\"ss\":{\"bg\":\"#000000\",\"tc\":\"#ffffff\",\"mc\":\"#cccccc\"},"
            + "\"bs\":[{\"id\":\"b1\",\"t\":\"Shop\",\"a\":1,\"d\":\"http://127.0.0.1/shop\",\"c\":\"#ff0000\",\"g\":true},"
            + "{\"id\":\"b2\",\"t\":\"Later\",\"a\":0,\"c\":\"#00ff00\",\"g\":false}]}";

    @Before
    public void holdContext() {
        ContextHolder.setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void buildsFromServerJson() throws Exception {
        // The id and the timestamp come from the arguments, not the JSON, and getAppId returns the
        // current user's identifier.
        Campaign campaign = new Campaign("c1", new JSONObject(JSON), 1700L);
        assertEquals("c1", campaign.getId());
        assertEquals(ControllerFactory.getInstance().userController.currentUser.identifier, campaign.getAppId());
        assertEquals("banner", campaign.getType());
        assertEquals("Double gold today", campaign.getMessage());
        assertEquals("http://127.0.0.1/c.png", campaign.getContentImageUrl());
        assertEquals("http://127.0.0.1/i.png", campaign.getIconUrl());
        assertEquals("#000000", campaign.getBackgroundColor());
        assertEquals("#ffffff", campaign.getTextColor());
        assertEquals("#cccccc", campaign.getMessageColor());
        assertEquals(1700L, campaign.getTimestamp());
        List<InAppMessage> actions = campaign.getActions();
        assertEquals(2, actions.size());
        assertEquals("Shop", actions.get(0).getTitle());
        // getCreative returns the action's c value.
        assertEquals("#ff0000", actions.get(0).getCreative());
        assertTrue(actions.get(0).isEnabled());
        assertFalse(actions.get(1).isEnabled());
    }

    @Test
    public void aMissingRequiredKeyStopsParsing() throws Exception {
        JSONObject json = new JSONObject(JSON);
        // With mc removed, parsing stops at that point: the text colour read before it is set,
        // while the message colour, the timestamp and the actions stay at null, 0 and null, even
        // though 1700 was passed.
        json.getJSONObject("ss").remove("mc");
        Campaign campaign = new Campaign("c1", json, 1700L);
        assertEquals("#ffffff", campaign.getTextColor());
        assertNull(campaign.getMessageColor());
        assertEquals(0L, campaign.getTimestamp());
        assertNull(campaign.getActions());

        // Without "bs" the list is empty; an action without its "c" is an error that ends parsing.
        json = new JSONObject(JSON);
        json.remove("bs");
        assertTrue(new Campaign("c1", json, 1L).getActions().isEmpty());
        json = new JSONObject(JSON);
        json.getJSONArray("bs").getJSONObject(1).remove("c");
        // Parsing also ends here, so even b1, which was parsed successfully, is not kept.
        assertNull(new Campaign("c1", json, 1L).getActions());
    }

    @Test
    public void equalityComparesFieldsAndActions() throws Exception {
        Campaign campaign = new Campaign("c1", new JSONObject(JSON), 1700L);
        // Same id, JSON and timestamp compare equal; a one-millisecond change in the timestamp, or
        // a change to one action's g or a, makes them unequal.
        assertEquals(campaign, new Campaign("c1", new JSONObject(JSON), 1700L));
        assertNotEquals(campaign, new Campaign("c1", new JSONObject(JSON), 1701L));
        JSONObject other = new JSONObject(JSON);
        other.getJSONArray("bs").getJSONObject(1).put("g", true);
        assertNotEquals(campaign, new Campaign("c1", other, 1700L));
        other = new JSONObject(JSON);
        other.getJSONArray("bs").getJSONObject(1).put("a", 7);
        assertNotEquals(campaign, new Campaign("c1", other, 1700L));
    }

    @Test
    public void anActionSurvivesWritingAndReadingBack() throws Exception {
        // The first action is b1, with its link and g true.
        InAppMessage action = new Campaign("c1", new JSONObject(JSON), 1L).getActions().get(0);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(action);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            InAppMessage back = (InAppMessage) in.readObject();
            assertEquals(action, back);
            assertEquals("Shop", back.getTitle());
            assertTrue(back.isEnabled());
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void performActionRecordsTheClickOfThatButton() throws Exception {
        Campaign campaign = new Campaign("c-act", new JSONObject(JSON), 1L);
        // performAction is given a Robolectric activity that has already been set up.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        campaign.performAction(0, activity);
        campaign.performAction(1, activity);
        // The two clicks are the last two stored events, in the order they were clicked.
        List<AnalyticsEvent> events = (List<AnalyticsEvent>) SettingsManager.getInstance().dataModel
                .keyValueStorage.get("hs__analytics_events");
        int size = events.size();
        AnalyticsEvent first = events.get(size - 2);
        AnalyticsEvent second = events.get(size - 1);
        // ACTION_CLICKED is indexed by button position, so button 0 gives ACTION_CLICKED[0] and
        // button 1 gives ACTION_CLICKED[1]; each event carries that button's g value, true then
        // false.
        assertEquals(AnalyticsEventType.ACTION_CLICKED[0], first.getType());
        assertEquals("c-act", first.getName());
        assertEquals(true, first.toMap().get("g"));
        assertEquals(AnalyticsEventType.ACTION_CLICKED[1], second.getType());
        assertEquals(false, second.toMap().get("g"));

        // Index 2, one past the last button, and index -1 record nothing, so the event count stays
        // the same.
        campaign.performAction(2, activity);
        campaign.performAction(-1, activity);
        events = (List<AnalyticsEvent>) SettingsManager.getInstance().dataModel.keyValueStorage.get("hs__analytics_events");
        assertEquals(size, events.size());
    }
}
