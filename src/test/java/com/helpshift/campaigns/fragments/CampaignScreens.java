/*
 * Base class for Robolectric screen tests of the campaign inbox. Before each test, emptyInbox
 * points the context holder at the new application, looks up the campaign storage and the current
 * user, and deletes that user's campaigns. A test then seeds campaigns with put and opens the
 * inbox with start. start keeps the activity controller so close can tear the activity down, and
 * it drains the main looper so tests read rows only after posted work has run. serveImage acts as
 * a minimal HTTP server for one image request.
 */
package com.helpshift.campaigns.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.helpshift.R;
import com.helpshift.campaigns.activities.CampaignInboxActivity;
import com.helpshift.campaigns.controllers.ControllerFactory;
import com.helpshift.campaigns.model.Campaign;
import com.helpshift.campaigns.model.InAppMessage;
import com.helpshift.campaigns.storage.CampaignStorage;
import com.helpshift.campaigns.storage.StorageFactory;
import com.helpshift.campaigns.viewmodels.CampaignDataModel;
import com.helpshift.util.ContextHolder;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the inbox host on campaigns put into the storage as the server sync would. */
@RunWith(RobolectricTestRunner.class)
public abstract class CampaignScreens {
    /**
     * Null until start runs; close checks for that so a test that never opens the inbox still
     * tears down without error.
     */
    ActivityController<CampaignInboxActivity> controller;
    CampaignInboxActivity activity;
    CampaignStorage storage;
    String user;

    @Before
    public void emptyInbox() {
        // Robolectric makes a new application for each test, so the holder is pointed at it again
        // before the storage and the user are read.
        ContextHolder.setContext(RuntimeEnvironment.getApplication());
        storage = StorageFactory.getInstance().campaignStorage;
        user = ControllerFactory.getInstance().userController.currentUser.identifier;
        // The storage comes from a factory instance that can outlive one test, so the current
        // user's leftover campaigns are deleted to give each test an empty inbox; other users'
        // campaigns are not touched.
        for (Campaign campaign : storage.getCampaigns(user)) {
            storage.deleteCampaign(campaign.getId());
        }
        CampaignDataModel.setRestoreSearch(false);
    }

    @After
    public void close() {
        if (controller != null) {
            // Takes the activity down through pause, stop and destroy in that order, because setup
            // left it resumed.
            controller.pause().stop().destroy();
        }
    }

    /**
     * Each actionJson string must parse as a JSON object, else JSONObject throws before
     * addCampaign and nothing is stored; with no strings the campaign gets an empty action list,
     * not null.
     */
    Campaign put(String id, String title, String message, boolean read, String coverUrl, String... actionJson)
            throws Exception {
        List<InAppMessage> actions = new ArrayList<InAppMessage>();
        for (String json : actionJson) {
            actions.add(new InAppMessage(new JSONObject(json)));
        }
        Campaign campaign = new Campaign(id, user, "inbox", message, coverUrl, null, "", title, "#FFFFEEDD",
                "#FF112233", "#FF445566", read, false, 1500000000000L, actions, null);
        storage.addCampaign(campaign);
        return campaign;
    }

    void start(Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CampaignInboxActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // setup runs create, start, post-create, resume and visible, so the inbox is on screen
        // when this returns.
        controller = Robolectric.buildActivity(CampaignInboxActivity.class, intent).setup();
        activity = controller.get();
        // Work the screen posted to the main looper while starting runs here, before the test
        // reads the list.
        idle();
    }

    static void idle() {
        // Runs every task already due on the paused main looper; tasks delayed past the current
        // looper time stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    RecyclerView list() {
        return (RecyclerView) activity.findViewById(R.id.inbox_list);
    }

    View row(int position) {
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so
        // calling this for such a row throws NullPointerException.
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    /** Answers the one image request with a 24 px image. */
    static void serveImage(ServerSocket server) throws Exception {
        // The file is read before accept, so a missing image fails the test before any client
        // connection is taken.
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/hs__cam_delete_icon.png"));
        try (Socket socket = server.accept()) {
            BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            // Reads up to the blank line that ends the HTTP headers; a request body is never read.
            while (!request.readLine().isEmpty()) {
                // the request's headers
            }
            OutputStream out = socket.getOutputStream();
            // Only a status line and Content-Length are sent; the socket closes when the try block
            // ends, which ends the response.
            out.write(("HTTP/1.0 200 OK\r\nContent-Length: " + png.length + "\r\n\r\n").getBytes("US-ASCII"));
            out.write(png);
        }
    }

    static String text(View parent, int id) {
        // The id must name a TextView under parent, else the cast or the lookup fails with an
        // exception.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
