// Stand-in for the TDM data-reporting SDK (com.tencent.tdm.TDataMaster), which can't be had here:
// it keeps what it is told (started, device-info and report switches, the events reported while
// reporting is on) in memory and sends nothing.
package com.tencent.tdm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One shared instance, locked per call; reporting starts on, each kept event copies its map (null
 * stays null), and getEvents hands back a copy of the list.
 */
public class TDataMaster {

    public static class Event {
        public final int srcID;
        public final String eventName;
        public final Map<String, String> eventInfo;

        Event(int srcID, String eventName, Map<String, String> eventInfo) {
            this.srcID = srcID;
            this.eventName = eventName;
            this.eventInfo = eventInfo == null ? null : new HashMap<String, String>(eventInfo);
        }
    }

    private static final TDataMaster instance = new TDataMaster();

    private boolean initialized;
    private boolean deviceInfoEnabled;
    private boolean reportEnabled = true;
    private final List<Event> events = new ArrayList<Event>();

    public static TDataMaster getInstance() {
        return instance;
    }

    public synchronized void initialize() {
        initialized = true;
    }

    public synchronized void enableDeviceInfo(boolean enable) {
        deviceInfoEnabled = enable;
    }

    public synchronized void enableReport(boolean enable) {
        reportEnabled = enable;
    }

    public synchronized void reportEvent(int srcID, String eventName, Map<String, String> eventInfo) {
        if (reportEnabled) {
            events.add(new Event(srcID, eventName, eventInfo));
        }
    }

    public synchronized boolean isInitialized() {
        return initialized;
    }

    public synchronized boolean isDeviceInfoEnabled() {
        return deviceInfoEnabled;
    }

    public synchronized boolean isReportEnabled() {
        return reportEnabled;
    }

    public synchronized List<Event> getEvents() {
        return new ArrayList<Event>(events);
    }
}
