/*
 * Checks that MSDKPolicyTDMHelper passes its calls on to the TDataMaster singleton with their
 * arguments, and that enabling device info also sets the MSDKSensitive collect flag. When initTDM
 * is given true, the calls no longer change TDataMaster, but the sensitive flag still follows
 * enableDeviceInfo. Both tests read TDataMaster's shared state through the same singleton.
 */
package com.tencent.gcloud.msdk.core.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tencent.msdk.api.MSDKSensitive;
import com.tencent.tdm.TDataMaster;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MSDKPolicyTDMHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The singleton keeps its state across tests, so event counts are taken relative to a "before"
     * value rather than from zero.
     */
    private final TDataMaster tdm = TDataMaster.getInstance();

    @Test
    public void callsReachTdmWithTheirArgumentsAndDeviceInfoAlsoSetsTheSensitiveFlag() {
        // Passing false leaves TDataMaster reachable, and the second test passes true to cut it
        // off.
        MSDKPolicyTDMHelper.initTDM(context, false);
        assertTrue(tdm.isInitialized());

        MSDKPolicyTDMHelper.enableDeviceInfo(context, true);
        assertTrue(tdm.isDeviceInfoEnabled());
        // Enabling device info also sets the MSDKSensitive flag, and disabling it clears the flag
        // again.
        assertTrue(MSDKSensitive.getCouldCollectSensitiveInfo());
        MSDKPolicyTDMHelper.enableDeviceInfo(context, false);
        assertFalse(tdm.isDeviceInfoEnabled());
        assertFalse(MSDKSensitive.getCouldCollectSensitiveInfo());

        MSDKPolicyTDMHelper.enableReport(context, false);
        assertFalse(tdm.isReportEnabled());
        MSDKPolicyTDMHelper.enableReport(context, true);
        // Events pile up in the singleton, so only the one added after this point is checked.
        int before = tdm.getEvents().size();
        MSDKPolicyTDMHelper.reportEvent(context, 7, "PolicyAgree",
                MSDKPolicyTDMHelper.getEventInfoMap("choice", "agree"));
        List<TDataMaster.Event> events = tdm.getEvents();
        assertEquals(before + 1, events.size());
        TDataMaster.Event event = events.get(before);
        assertEquals(7, event.srcID);
        assertEquals("PolicyAgree", event.eventName);
        // getEventInfoMap turns the key and value arguments into the event's info map.
        assertEquals(Map.of("choice", "agree"), event.eventInfo);
    }

    @Test
    public void whenDisabledTdmHearsNothingButTheSensitiveFlagStillFollows() {
        MSDKPolicyTDMHelper.initTDM(context, false);
        MSDKPolicyTDMHelper.enableDeviceInfo(context, false);
        MSDKPolicyTDMHelper.enableReport(context, true);
        int before = tdm.getEvents().size();

        // From here the calls reach only MSDKSensitive: device info stays off, reporting stays on,
        // and the event count does not move.
        MSDKPolicyTDMHelper.initTDM(context, true);
        MSDKPolicyTDMHelper.enableDeviceInfo(context, true);
        MSDKPolicyTDMHelper.enableReport(context, false);
        MSDKPolicyTDMHelper.reportEvent(context, 1, "PolicyReject", null);

        assertTrue(MSDKSensitive.getCouldCollectSensitiveInfo());
        assertFalse(tdm.isDeviceInfoEnabled());
        assertTrue(tdm.isReportEnabled());
        assertEquals(before, tdm.getEvents().size());
        // Resets the switch so that later tests reach TDataMaster again.
        MSDKPolicyTDMHelper.initTDM(context, false);
    }
}
