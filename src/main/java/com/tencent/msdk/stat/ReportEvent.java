package com.tencent.msdk.stat;

import java.util.HashMap;

/**
 * MSDK's event reports: each call becomes one event (its type's name and its parameters) for the
 * reporting service.
 */
public class ReportEvent {

    public static void ReportADEvent(eEVENT_TYPE type, String adid, String adType, int position) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("adid", adid);
        params.put("adType", adType);
        params.put("position", String.valueOf(position));
        ReportService.report(type.name(), params);
    }
}
