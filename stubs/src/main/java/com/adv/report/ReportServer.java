// Stand-in for the mediation's report server: keeps, in order, each event it is sent.
package com.adv.report;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ReportServer {

    public static final class Event {
        public final String name;
        public final Map<String, Object> params;

        private Event(String name, Map<String, Object> params) {
            this.name = name;
            this.params = params;
        }

        @Override
        public String toString() {
            return name + params;
        }
    }

    private static final List<Event> EVENTS = new ArrayList<>();

    private ReportServer() {
    }

    /** Keeps the event; params are copied (in their iteration order) and made read-only. */
    public static synchronized void send(String name, Map<String, Object> params) {
        Map<String, Object> copy = params == null ? new LinkedHashMap<>() : new LinkedHashMap<>(params);
        EVENTS.add(new Event(name, Collections.unmodifiableMap(copy)));
    }

    /** A copy of the kept events, in the order they were sent. */
    public static synchronized List<Event> events() {
        return new ArrayList<>(EVENTS);
    }

    public static synchronized void clear() {
        EVENTS.clear();
    }
}
