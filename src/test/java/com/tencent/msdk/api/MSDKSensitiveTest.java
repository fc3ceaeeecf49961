/*
 * Checks MSDKSensitive's static settings. Sensitive info and the could-collect flag are kept, and
 * every registered observer hears each change in registration order. Collect flags are stored only
 * for known keys with boolean values, and input that is not JSON, holds no boolean or is empty
 * leaves the stored flags as they were.
 */
package com.tencent.msdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sellerex.titan.tencent.MSDKManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MSDKSensitiveTest {

    /**
     * The info callback also reads getSensitiveInfo, which shows that the new value is already
     * stored when observers are told.
     */
    private static MSDKSensitiveInterface observer(String name, List<String> heard) {
        return new MSDKSensitiveInterface() {
            @Override
            public void setSensitiveInfo(String sensitiveInfo) {
                heard.add(name + " info " + sensitiveInfo + " " + MSDKSensitive.getSensitiveInfo());
            }

            @Override
            public void setCouldCollectSensitiveInfo(boolean could) {
                heard.add(name + " could " + could);
            }
        };
    }

    @Test
    public void settingsAreKeptAndEveryObserverHearsEachChange() {
        List<String> heard = new ArrayList<>();
        MSDKSensitive.RegistSensitiveObserver(observer("a", heard));
        MSDKSensitive.RegistSensitiveObserver(observer("b", heard));

        MSDKSensitive.setSensitiveInfo("{\"Imei\":\"1\"}");
        // Going through MSDKManager still reaches MSDKSensitive's flag and its observers.
        MSDKManager.setCouldCollectSensitiveInfo(true);
        assertEquals("{\"Imei\":\"1\"}", MSDKSensitive.getSensitiveInfo());
        assertTrue(MSDKSensitive.getCouldCollectSensitiveInfo());
        MSDKManager.setCouldCollectSensitiveInfo(false);
        assertFalse(MSDKSensitive.getCouldCollectSensitiveInfo());

        // Each change is heard by both observers, "a" before "b", before the next change is made.
        assertEquals(List.of(
                "a info {\"Imei\":\"1\"} {\"Imei\":\"1\"}", "b info {\"Imei\":\"1\"} {\"Imei\":\"1\"}",
                "a could true", "b could true", "a could false", "b could false"), heard);
    }

    @Test
    public void collectFlagsAreTakenPerKnownKeyAndBadInputKeepsThem() {
        // Only known keys are kept, so "Other" reads back as an empty string.
        MSDKSensitive.setCollectSensitiveInfo("{\"Imei\":true,\"AndroidID\":false,\"Other\":true}");
        assertEquals("true", MSDKSensitive.getCollectSensitiveInfo("Imei"));
        assertEquals("false", MSDKSensitive.getCollectSensitiveInfo("AndroidID"));
        assertEquals("", MSDKSensitive.getCollectSensitiveInfo("Other"));

        // Input that is not JSON, holds a non-boolean value or is empty leaves both stored flags
        // unchanged.
        MSDKSensitive.setCollectSensitiveInfo("not json");
        MSDKSensitive.setCollectSensitiveInfo("{\"Imei\":\"maybe\"}");
        MSDKSensitive.setCollectSensitiveInfo("");
        // Asked with an empty key, it returns every stored flag as one JSON object.
        assertEquals("{\"AndroidID\":false,\"Imei\":true}", MSDKSensitive.getCollectSensitiveInfo(""));
    }
}
