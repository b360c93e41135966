package com.cytavia.mb.homeWorth.application;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * Holds the app's analytics tracker; initialize runs once in Application.onCreate.
 */
public final class AnalyticsTrackers {

    public enum Target {
        APP
    }

    /**
     * Placeholder: the app's tracking id is not part of the sources.
     */
    private static final String TRACKING_ID = "UA-00000000-0";

    private static AnalyticsTrackers sInstance;

    private final Context context;
    private Tracker appTracker;

    private AnalyticsTrackers(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized void initialize(Context context) {
        sInstance = new AnalyticsTrackers(context);
    }

    public static synchronized AnalyticsTrackers getInstance() {
        return sInstance;
    }

    /**
     * APP is the only target.
     */
    public synchronized Tracker get(Target target) {
        if (appTracker == null) {
            appTracker = GoogleAnalytics.getInstance(context).newTracker(TRACKING_ID);
        }
        return appTracker;
    }
}
