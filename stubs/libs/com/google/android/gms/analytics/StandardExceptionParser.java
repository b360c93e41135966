// Stand-in for Google Analytics v4's StandardExceptionParser: describes an exception in one line.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.Collection;

public class StandardExceptionParser {

    public StandardExceptionParser(Context context, Collection<String> additionalPackages) {
    }

    public String getDescription(String threadName, Throwable t) {
        StackTraceElement[] trace = t.getStackTrace();
        return t.getClass().getSimpleName() + (trace.length > 0 ? " at " + trace[0] : "")
                + " {" + threadName + "}";
    }
}
