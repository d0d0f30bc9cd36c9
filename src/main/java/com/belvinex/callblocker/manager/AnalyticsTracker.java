/*
 * Collects event names in an in-memory list on one shared instance. trackEvent appends and logs;
 * send logs the count and each event, then empties the list. Both methods lock the instance, so an
 * event tracked during a send waits for it. Events not yet sent are lost if the process ends.
 */
package com.belvinex.callblocker.manager;

import android.content.Context;

import com.belvinex.callblocker.prefs.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's usage events. There is no analytics service: each event is written to the app's log
 * when tracked, and send writes the events tracked since the last send to the log as one batch.
 */
public class AnalyticsTracker {

    private static final String TAG = "AnalyticsTracker";
    private static AnalyticsTracker instance;
    private final List<String> events = new ArrayList<String>();

    public static synchronized AnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    public synchronized void trackEvent(Context context, String event) {
        events.add(event);
        Logger.log(TAG, "event: " + event);
    }

    public synchronized void send(Context context) {
        Logger.log(TAG, "send " + events.size() + " events");
        for (String event : events) {
            Logger.log(TAG, "sent: " + event);
        }
        events.clear();
    }
}
