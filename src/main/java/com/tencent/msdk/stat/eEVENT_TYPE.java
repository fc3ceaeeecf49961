package com.tencent.msdk.stat;

/**
 * The events MSDK reports; the name is the event's name in the report.
 */
public enum eEVENT_TYPE {
    eEVENT_AD_SHOW,
    eEVENT_AD_MORE
}
