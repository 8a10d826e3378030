// Stand-in for Firebase Analytics (not usable here): events are kept in memory and logged.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    private static final List<Pair<String, Bundle>> events = new ArrayList<>();

    private FirebaseAnalytics() {}

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Bundle copy = params == null ? null : new Bundle(params);
        synchronized (events) { events.add(Pair.create(name, copy)); }
        Log.d("FirebaseAnalytics", "event " + name + " " + copy);
    }

    /** Tests only: events logged so far, oldest first (name, params). */
    public static List<Pair<String, Bundle>> getLoggedEventsForTest() {
        synchronized (events) { return new ArrayList<>(events); }
    }

    /** Tests only: forgets the events logged so far. */
    public static void clearLoggedEventsForTest() {
        synchronized (events) { events.clear(); }
    }
}
