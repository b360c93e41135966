/*
 * Finds the device's current city. getUsersLocation registers this object for GPS and network
 * location updates, and onLocationChanged stops them on the first fix and passes its coordinates
 * to getCityId. getCityId sends a Volley GET to the city-search endpoint and parses the reply with
 * Gson; when the reply holds a city id, it saves the id and city name in HWSharedPreference under
 * "ct" and "ctname". Request errors are reported as an analytics event. locManager is set only in
 * getUsersLocation and is read by onLocationChanged, so getUsersLocation must run first.
 */
package com.cytavia.mb.homeWorth.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.cytavia.mb.homeWorth.application.HomeWorthApplication;
import com.cytavia.mb.homeWorth.home.LocationModel;
import com.cytavia.mb.homeWorth.sharedpreference.HWSharedPreference;

public class HWLocationFetcher implements android.location.LocationListener {

    private LocationManager locManager;
    private Activity activity;
    private boolean gps_enabled = false;
    private boolean network_enabled = false;


    public HWLocationFetcher(Activity activity) {
        this.activity = activity;
    }

    /**
     * Coordinates arrive as decimal strings; for example, lat "19.07" and lng "72.87" yield
     * "...mobilecitySearch.html?lat=19.07&long=72.87&hw=y".
     */
    private void getCityId(String lat, String lng) {
        StringRequest strReq;
        String url = URLContants.URL_GPS_LOCATION_SEARCH.replace("<lat>", lat).replace("<long>", lng);
        // Encodes any space left in the built URL as %20 so the GET line stays valid.
        url = url.replace(" ", "%20");
        Log.d("Current Loc url", "" + url);
        strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Current Loc Response", "" + response);
                try {
                    Gson gson = new Gson();
                    LocationModel locationModel = gson.fromJson(response, LocationModel.class);
                    // A parse failure, a false status or a null city id leaves the stored city
                    // unchanged, because the catch below swallows the exception.
                    if (locationModel != null && locationModel.getStatus()) {
                        if (locationModel.getCityId() != null) {
                            HWSharedPreference sharedPreference = new HWSharedPreference(activity);
                            sharedPreference.setData("ct", locationModel.getCityId());
                            sharedPreference.setData("ctname", locationModel.getCityName());
                        }
                    }
                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                try {
                    // The label joins the error message and the HTTP status code with " | ", for
                    // example "null | 500".
                    HWLocationFetcher.this.sendGAEvent("HWLocation Fetcher", "Error in network", volleyError.getMessage() + " | " + volleyError.networkResponse.statusCode);
                } catch (Exception e) {

                }

            }
        });
        // The tag "CurrentCityRequest" is handed to the application's request queue together with
        // the request.
        HomeWorthApplication.addRequest(strReq, "CurrentCityRequest");
    }

    private void sendGAEvent(String category, String action, String label) {
        HomeWorthApplication.getInstance().trackEvent(category, action, label);
    }

    public void getUsersLocation() {
        locManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);


        // exceptions will be thrown if provider is not permitted.
        try {
            // If the check throws, the flag keeps its previous value, which starts as false.
            gps_enabled = locManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }
        try {
            network_enabled = locManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }


        if (gps_enabled) {
            try {

                if (ContextCompat.checkSelfPermission(HomeWorthApplication.getInstance().getApplicationContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(HomeWorthApplication.getInstance().getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
                } else {
                    // Returning here when GPS is on but permission is missing also skips the
                    // network provider below.
                    return;
                }
            } catch (Exception ex) {
            }


        }

        if (network_enabled) {

            try {
                if (ContextCompat.checkSelfPermission(HomeWorthApplication.getInstance().getApplicationContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(HomeWorthApplication.getInstance().getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // Zero minimum time and distance ask for every update. Both providers share
                    // this listener, so whichever fix comes first is used.
                    locManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this
                    );
                } else {
                    return;
                }
            } catch (Exception e) {

            }


        }

    }


    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            // removeUpdates(this) drops both provider registrations, so only the first fix gets
            // resolved to a city.
            locManager.removeUpdates(this);
            Log.d("current lat/long", "lat" + location.getLatitude() + " long" + location.getLongitude());
            // The latitude and longitude are doubles; concatenating them with "" turns them into
            // the strings getCityId substitutes into the URL.
            getCityId(location.getLatitude() + "", location.getLongitude() + "");

        } else {
            locManager.removeUpdates(this);
        }
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {
    }

    @Override
    public void onProviderDisabled(String s) {

    }


}
