/*
 * Requests are queued through HomeWorthApplication.addRequest, and Volley delivers the listeners
 * on the main thread. A code other than 101 or 102 is parsed as LimitedSearchResponse. A malformed
 * reply is handled like a network error, so the callback sees only parsed results.
 */
package com.cytavia.mb.homeWorth.util;

import android.app.Activity;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cytavia.mb.homeWorth.application.HomeWorthApplication;
import com.cytavia.mb.homeWorth.estimate.PollQuestion;
import com.cytavia.mb.homeWorth.estimate.PollResponse;
import com.cytavia.mb.homeWorth.home.LimitedSearchResponse;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * Sends a GET request and hands the parsed reply to the callback on the main thread. The request
 * code chooses the reply's type: 101 PollQuestion, 102 PollResponse, 103 LimitedSearchResponse.
 * On an error the callback is not called and an error toast is shown instead.
 */
public class APIHandler {

    /**
     * Must be an Activity, since showError casts it.
     */
    private Context context;
    private APICallback callback;

    public APIHandler(Context context, APICallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void makeJsonRequest(String url, final int requestCode) {
        // The tag is "API" plus the code, for example "API101".
        HomeWorthApplication.addRequest(new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Object result;
                try {
                    // Gson returns null for an empty reply, and that null is passed on to the
                    // callback.
                    result = new Gson().fromJson(response, responseType(requestCode));
                } catch (JsonSyntaxException e) {
                    showError();
                    return;
                }
                callback.getApiResult(result, requestCode);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showError();
            }
        }), "API" + requestCode);
    }

    private static Class<?> responseType(int requestCode) {
        switch (requestCode) {
            case 101:
                return PollQuestion.class;
            case 102:
                return PollResponse.class;
            // Covers 103 and any unknown code alike.
            default:
                return LimitedSearchResponse.class;
        }
    }

    private void showError() {
        // Throws ClassCastException when the handler was built with a context that is not an
        // Activity.
        CommonUtility.showErrorMessageToast((Activity) context, "We are updating our server. Please try again!");
    }
}
