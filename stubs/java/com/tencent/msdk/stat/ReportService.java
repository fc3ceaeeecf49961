// Stand-in for MSDK's event-reporting server, which can't be had here: it keeps each reported
// event in memory, in order, instead of sending it.
package com.tencent.msdk.stat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ReportService {

    public static class Event {
        public final String name;
        public final Map<String, String> params;

        Event(String name, Map<String, String> params) {
            this.name = name;
            this.params = Collections.unmodifiableMap(params);
        }
    }

    private static final List<Event> events = new ArrayList<Event>();

    public static synchronized void report(String name, Map<String, String> params) {
        events.add(new Event(name, params));
    }

    public static synchronized List<Event> getEvents() {
        return new ArrayList<Event>(events);
    }
}
