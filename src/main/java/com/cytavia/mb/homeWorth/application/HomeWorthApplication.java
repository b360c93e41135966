/*
 * Process-wide singleton that owns one lazily created Volley request queue and image loader,
 * records a device id, and reports screens, events and exceptions to Google Analytics, with events
 * also sent to Apsalar. onCreate stores the instance first, so static helpers such as addRequest
 * and cancelAllRequests can reach it through getInstance. It then starts the device-id lookup and
 * sets up the analytics trackers. Requests added through addRequest share one timeout and retry
 * policy. The device id is fetched on a background thread and kept in HWSharedPreference under
 * device_id.
 */
package com.cytavia.mb.homeWorth.application;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.apsalar.sdk.Apsalar;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;
import com.cytavia.mb.homeWorth.sharedpreference.HWSharedPreference;
import com.cytavia.mb.homeWorth.util.AdvertisingIdClient;
import com.cytavia.mb.homeWorth.util.LruBitmapCache;

public class HomeWorthApplication extends Application {
    /**
     * Set in onCreate; getInstance returns null before that runs.
     */
    private static HomeWorthApplication mInstance;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;
    private String advertisingId = null;
    /**
     * TAG
     */
    public static final String TAG = HomeWorthApplication.class
            .getSimpleName();
    /**
     * DEFAULT_MAX_RETRIES
     */
    public static final int DEFAULT_MAX_RETRIES = 3;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        fetchDeviceId();
        AnalyticsTrackers.initialize(this);
        AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
    }

    /**
     * @return HomeWorthApplication
     */
    public static synchronized HomeWorthApplication getInstance() {
        return mInstance;
    }

    /**
     * @return RequestQueue
     */
    public RequestQueue getVolleyRequestQueue() {
        // Created on first use and then reused for every later request and for the image loader.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(this);
        }
        return mRequestQueue;
    }

    /**
     * @param request
     * @param tag
     */
    public static void addRequest(Request<?> request, String tag) {

        request.setRetryPolicy(new DefaultRetryPolicy(10000, DEFAULT_MAX_RETRIES, 1));
        // The tag lets cancelAllRequests drop this request later; HWAutoSuggestActivity, for
        // example, cancels every "AutoSuggestRequest" request on each keystroke.
        request.setTag(tag);
        addRequest(request);
    }

    /**
     * @param request
     */
    public static void addRequest(Request<?> request) {

        // DefaultRetryPolicy(10000, 3, 1) starts with a 10 s timeout and allows up to 3 retries.
        // With a backoff multiplier of 1, each retry doubles the timeout: 10 s, 20 s, 40 s, then
        // 80 s.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, DEFAULT_MAX_RETRIES, 1));
        getInstance().getVolleyRequestQueue().add(request);
    }

    /**
     * void
     */
    public static void cancelAllRequests(String tag) {
        if (getInstance().getVolleyRequestQueue() != null) {
            getInstance().getVolleyRequestQueue().cancelAll(tag);
        }
    }


    /**
     * Looks up the advertising id only when no device_id is stored yet, and does so on a new
     * thread so the lookup stays off the main thread. Any failure is only printed and leaves
     * device_id empty, so the lookup is tried again on the next launch.
     */
    private void fetchDeviceId() {
        HWSharedPreference hwSharedPreference = new HWSharedPreference(HomeWorthApplication.this);
        final String storedDeviceId = hwSharedPreference.getData("device_id");
        if (TextUtils.isEmpty(storedDeviceId)) {
            Thread t = new Thread(new Runnable() {
                public void run() {
                    try {
                        AdvertisingIdClient.AdInfo adInfo = AdvertisingIdClient.getAdvertisingIdInfo(HomeWorthApplication.this);
                        advertisingId = adInfo.getId();
                        setDeviceId(advertisingId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            t.start();
        }
    }

    /**
     * Overwrites device_id in shared preferences; it is called from the lookup thread.
     */
    protected void setDeviceId(String id) {
        new HWSharedPreference(this).setData("device_id", id);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs in attachBaseContext, before onCreate, so classes in secondary dex
        // files can load before any app code uses them.
        MultiDex.install(this);
    }

    /**
     * Gets the default {@link Tracker} for this {@link Application}.
     *
     * @return tracker
     */
    synchronized public Tracker getGoogleAnalyticsTracker() {
        AnalyticsTrackers analyticsTrackers = AnalyticsTrackers.getInstance();
        return analyticsTrackers.get(AnalyticsTrackers.Target.APP);
    }

    public ImageLoader getImageLoader() {
        // Called only for its side effect: it makes sure mRequestQueue exists before the loader is
        // built on top of it.
        getVolleyRequestQueue();
        if (mImageLoader == null) {
            mImageLoader = new ImageLoader(this.mRequestQueue, new LruBitmapCache());
        }
        return this.mImageLoader;
    }


    public void trackScreenView(String screenName) {
        Tracker t = getGoogleAnalyticsTracker();

        // Set screen name.
        // Where path is a String representing the screen name.
        t.setScreenName(screenName);

        // Send a screen view.
        t.send(new HitBuilders.ScreenViewBuilder().build());
        Log.i("GA Screen View", screenName);

        // Pushes queued hits out now instead of waiting for the next scheduled dispatch.
        GoogleAnalytics.getInstance(this).dispatchLocalHits();
    }

    public void trackEvent(String category, String action, String label) {
        Tracker t = getGoogleAnalyticsTracker();

        // Build and send an Event.
        t.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
        // The same category, action and label also go to Apsalar.
        Apsalar.event(category, action, label);
        Log.i("GA Screen Event", "category is " + category + " action is " + action + " label is" + label);
    }

    public void trackException(Exception e) {
        // A null exception is ignored. Any other exception is reported as non-fatal, with a
        // description built from the current thread's name and the exception.
        if (e != null) {
            Tracker t = getGoogleAnalyticsTracker();

            t.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(
                            new StandardExceptionParser(this, null) // Context and optional collection of package names
                                    // to be used in reporting the exception.
                                    .getDescription(Thread.currentThread().getName(), e)) // The name of the thread on which the exception occurred.
                    .setFatal(false) // False indicates a recoverable exception.
                    .build());
        }
    }
}
