/*
 * Checks that CreativeInfo reads cid, creative-url and ts from server JSON, starts out not shown,
 * keeps its shown flag through Java serialisation and includes that flag in equality. Also checks
 * that an object without creative-url throws JSONException.
 */
package com.helpshift.campaigns.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

public class CreativeInfoTest {

    @Test
    public void readsServerJsonAndSurvivesSerialisation() throws Exception {
        CreativeInfo info = new CreativeInfo(
                new JSONObject("{\"cid\":\"c1\",\"creative-url\":\"https://cdn.example/c1.png\",\"ts\":1700}"));
        assertEquals("c1", info.getCampaignId());
        assertEquals("https://cdn.example/c1.png", info.getCreativeUrl());
        assertEquals(1700L, info.getTimestamp());
        assertFalse(info.isShown());
        // Set before writing, so the round trip shows the flag is serialised rather than reset to
        // false.
        info.setShown(true);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(info);
        }
        CreativeInfo back;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            back = (CreativeInfo) in.readObject();
        }
        assertTrue(back.isShown());
        assertEquals(info, back);
        // Equal after the round trip, then unequal once only the shown flag differs.
        back.setShown(false);
        assertNotEquals(info, back);
    }

    @Test(expected = JSONException.class)
    public void aMissingKeyIsAnError() throws Exception {
        // Only creative-url is missing, so that key alone causes the exception.
        new CreativeInfo(new JSONObject("{\"cid\":\"c1\",\"ts\":5}"));
    }
}
