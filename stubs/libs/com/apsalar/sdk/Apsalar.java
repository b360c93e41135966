// Stand-in for the Apsalar SDK (com.apsalar.sdk): no attribution service here; calls are accepted
// in any order and events are logged.
package com.apsalar.sdk;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public class Apsalar {

    private static final String TAG = "Apsalar";

    public static void startSession(Context context, String apiKey, String secret) {
        Log.i(TAG, "session started");
    }

    public static boolean enableHeartbeat(boolean enabled) {
        return enabled;
    }

    public static void unregisterApsalarReceiver() {
    }

    public static void event(String name, Object... args) {
        Log.i(TAG, "event " + name + " " + Arrays.toString(args));
    }
}
