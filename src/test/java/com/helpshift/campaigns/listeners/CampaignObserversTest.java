/*
 * Checks how the two storage observers follow a file-backed CampaignStorage. The list test seeds
 * campaigns for the current user and for one other user, registers a CampaignListObserver and
 * makes storage changes. It expects the observer's lists and listener calls to follow those
 * changes, then clears a used selection and reopens the file to check what was kept. The detail
 * test registers a CampaignObserver for one id and expects it to reload and notify only for
 * changes to that id, and to stop after it is removed. calls records listener callbacks in the
 * order they arrive.
 */
package com.helpshift.campaigns.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.helpshift.campaigns.controllers.ControllerFactory;
import com.helpshift.campaigns.model.AnalyticsEvent;
import com.helpshift.campaigns.model.AnalyticsEventType;
import com.helpshift.campaigns.model.Campaign;
import com.helpshift.campaigns.observers.CampaignDetailListener;
import com.helpshift.campaigns.observers.CampaignListListener;
import com.helpshift.campaigns.storage.CampaignStorage;
import com.helpshift.settings.SettingsManager;
import com.helpshift.util.ContextHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CampaignObserversTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * JUnit makes a new instance for each test, so this list starts empty in each one.
     */
    private final List<String> calls = new ArrayList<String>();
    private File file;
    private CampaignStorage storage;

    @Before
    public void setUp() throws Exception {
        ContextHolder.setContext(RuntimeEnvironment.getApplication());
        // A fresh file in the temporary folder gives each test an empty storage, and the restart
        // check can reopen the same file.
        file = new File(folder.getRoot(), "campaigns");
        storage = new CampaignStorage(file);
    }

    /** A campaign as the server sends it, for the current user. */
    private static Campaign fromServer(String id, String message) throws Exception {
        // The message is pasted into the JSON text without escaping, so test messages must not
        // contain quotes or backslashes; every campaign built here gets the timestamp 1000.
        return new Campaign(id, new JSONObject("{\"t\":\"banner\",\"m\":\"" + message + "\",\"ss\":{\"bg\":\"#000000\","
                + "\"tc\":\"#ffffff\",\"mc\":\"#cccccc\"},\"bs\":[{\"id\":\"b1\",\"t\":\"Go\",\"a\":1,\"c\":\"#ff0000\","
                + "\"g\":true}]}"), 1000L);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void listObserverFollowsTheCurrentUsersCampaigns() throws Exception {
        storage.addCampaign(fromServer("a", "first"));
        // Belongs to another user, so the observer must leave it out; it is built with the full
        // constructor because fromServer always uses the current user.
        storage.addCampaign(new Campaign("x", "another-user", "banner", "m", "", null, "", null, "#000000",
                "#ffffff", "#cccccc", false, false, 1L, null, null));
        CampaignListObserver observer = new CampaignListObserver(storage);
        observer.listener = new CampaignListListener() {
            @Override
            public void onCampaignListChanged() {
                calls.add("changed");
            }

            @Override
            public void onCampaignUpdated() {
                calls.add("updated");
            }

            @Override
            public void onCampaignDismissed() {
                calls.add("dismissed");
            }
        };
        storage.addObserver(observer);
        // After registration the observer holds only campaign a; the other user's campaign does
        // not count.
        assertEquals(1, observer.campaignList.size());

        storage.addCampaign(fromServer("b", "second"));
        // The new campaign b shows up at index 1, and index 2, one past the end, gives null
        // instead of throwing.
        assertEquals(2, observer.visibleCampaigns.size());
        assertEquals("b", observer.getCampaign(1).getId());
        assertNull(observer.getCampaign(2));

        // Setting the cover path is expected to reach the observer as an update, after which the
        // observer's copy of a returns that path from getBody.
        storage.setCoverImagePath("a", "/covers/a");
        assertEquals("/covers/a", observer.getCampaign(0).getBody());
        storage.markCampaignAsDismissed("b");
        assertTrue(observer.getCampaign(1).isDismissed());
        // One callback for each storage change, in order: adding b gives changed, the cover path
        // gives updated, and dismissing b gives dismissed.
        assertEquals(List.of("changed", "updated", "dismissed"), calls);

        // Sets up a selected campaign marked to be removed after use. clearSelection is then
        // expected to mark a as shown in storage, drop it from campaignList, clear the selection
        // and record a CLOSED analytics event named a.
        observer.selectedCampaign = observer.getCampaign(0);
        observer.removeAfterUse = true;
        observer.clearSelection();
        assertTrue(storage.getCampaign("a").isShown());
        assertEquals("b", observer.campaignList.get(0).getId());
        assertEquals(1, observer.campaignList.size());
        assertNull(observer.selectedCampaign);
        // Analytics events are kept in the settings key-value store under this key, with the
        // newest one last.
        List<AnalyticsEvent> events = (List<AnalyticsEvent>) SettingsManager.getInstance().dataModel
                .keyValueStorage.get("hs__analytics_events");
        AnalyticsEvent last = events.get(events.size() - 1);
        assertEquals(AnalyticsEventType.CLOSED, last.getType());
        assertEquals("a", last.getName());
        assertEquals(false, last.toMap().get("g"));

        // Kept across a restart: read state, cover path and actions come back from the file.
        CampaignStorage restarted = new CampaignStorage(file);
        assertEquals(storage.getCampaign("a"), restarted.getCampaign("a"));
        assertEquals(storage.getCampaign("b"), restarted.getCampaign("b"));
        String user = ControllerFactory.getInstance().userController.currentUser.identifier;
        // Two campaigns for the current user means clearSelection only removed a from the
        // observer's list and did not delete it from storage; the other user's campaign is kept
        // separately.
        assertEquals(2, restarted.getCampaigns(user).size());
        assertEquals(1, restarted.getCampaigns("another-user").size());
    }

    @Test
    public void campaignObserverReloadsItsOwnCampaignOnly() throws Exception {
        storage.addCampaign(fromServer("a", "first"));
        storage.addCampaign(fromServer("b", "second"));
        // Observes only id a; b is stored as well so the test can show that changes to b are
        // ignored.
        CampaignObserver observer = new CampaignObserver("a", storage);
        observer.listeners.add(new CampaignDetailListener() {
            @Override
            public void onCampaignSeen() {
                calls.add("seen");
            }

            @Override
            public void onCampaignChanged() {
                calls.add("changed");
            }
        });
        storage.addObserver(observer);

        // Marking b read and re-adding it must neither call the listener nor change the observer's
        // copy of a.
        storage.markCampaignAsRead("b");
        storage.addCampaign(fromServer("b", "second, changed"));
        assertTrue(calls.isEmpty());
        assertFalse(observer.campaign.isShown());

        // Marking a read is expected to show in the copy's isShown and to call onCampaignSeen;
        // re-adding a with a new message reloads the copy and calls onCampaignChanged.
        storage.markCampaignAsRead("a");
        assertTrue(observer.campaign.isShown());
        storage.addCampaign(fromServer("a", "first, changed"));
        assertEquals("first, changed", observer.campaign.getMessage());
        assertEquals(List.of("seen", "changed"), calls);

        // After removal the observer keeps the last copy it loaded, so later writes to a are not
        // reflected in it.
        storage.removeObserver(observer);
        storage.addCampaign(fromServer("a", "unobserved"));
        assertEquals("first, changed", observer.campaign.getMessage());
    }
}
