/*
 * Sends a notification tap to a screen picked by the int extra "screen_number". Values 2 and 3
 * open the project or locality list, passing "from" as 100 and the city id when present, then
 * finish. Value 4 fetches the "url" extra with Volley and parses it into an EstimateModel, which
 * decides between the estimate screen, home with a toast, or limited search. Any other value,
 * including the default 1, starts nothing and leaves this activity open with no layout set. Back
 * always goes to RedHomeActivity in a fresh task.
 */
package com.cytavia.mb.homeWorth.notification;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.cytavia.mb.homeWorth.R;
import com.cytavia.mb.homeWorth.application.HomeWorthApplication;
import com.cytavia.mb.homeWorth.estimate.EstimateModel;
import com.cytavia.mb.homeWorth.estimate.RedEstimateActivity;
import com.cytavia.mb.homeWorth.home.LimitedSearchActivity;
import com.cytavia.mb.homeWorth.home.RedHomeActivity;
import com.cytavia.mb.homeWorth.localities.SeeAllLocalitiesActivity;
import com.cytavia.mb.homeWorth.projects.SeeAllProjectActivity;
import com.cytavia.mb.homeWorth.util.CommonUtility;

public class NotifiactionHandleActivity extends AppCompatActivity {

    @Override
    public void onBackPressed() {

        Intent intent = new Intent(this, RedHomeActivity.class);
        // CLEAR_TASK with NEW_TASK removes every activity in the task before home starts, so back
        // never returns to anything this activity was opened over.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        Intent intent = getIntent();
        // The default 1 matches no case, so a missing extra falls through the switch and opens
        // nothing.
        int screen_number = intent.getIntExtra("screen_number", 1);
        String nUrl = intent.getStringExtra("url");
        String cityId = intent.getStringExtra("city_id");
        switch (screen_number) {
            case 2:
                postHighDemandRequest(cityId);
                break;
            case 3:
                postHighLocalityRequest(cityId);
                break;
            case 4:
                // Stored before the request starts; for screen 4 only, default 0 when the extra is
                // absent. RedHomeActivity hands it on as section_number.
                sectionNumber = intent.getIntExtra("section_number", 0);
                initiateNetworkRequestNotification(nUrl);

                break;

        }

    }

    /**
     * Logs an analytics event, opens the project list and finishes, so backing out of the list
     * does not land on this blank activity.
     */
    private void postHighDemandRequest(String cityId) {
        sendGAEvent("Notification Entry Screen", "High Demand Project open", "");
        Intent highDemandIntent = new Intent(this, SeeAllProjectActivity.class);
        highDemandIntent.putExtra("from", 100);
        // The city id goes in only when present, so the target sees no extra rather than a null
        // one.
        if (cityId != null)
            highDemandIntent.putExtra("city_id", cityId);
        startActivity(highDemandIntent);
        finish();
    }

    private void postHighLocalityRequest(String cityId) {
        sendGAEvent("Notification Entry Screen", "Top Locality open", "");
        Intent highLocalityIntent = new Intent(this, SeeAllLocalitiesActivity.class);
        highLocalityIntent.putExtra("from", 100);
        if (cityId != null)
            highLocalityIntent.putExtra("city_id", cityId);
        startActivity(highLocalityIntent);
        finish();
    }

    private void sendGAEvent(String category, String action, String label) {
        HomeWorthApplication.getInstance().trackEvent(category, action, label);
    }

    private int sectionNumber;

    private void initiateNetworkRequestNotification(String url) {
        // Without a network a toast is shown and nothing else happens, so the activity stays open
        // and empty until back is pressed.
        if (CommonUtility.checkNetwork(this)) {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please wait...");
            // The dialog cannot be cancelled by the user; only the response or error listener
            // below dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
            prepareNetwork(url, progressDialog);

        } else {
            CommonUtility.showErrorMessageToast(this, this.getString(R.string.error_message_no_network));
        }

    }

    /**
     * Issues a GET for the notification URL and routes on the parsed result in the response
     * listener; failures only dismiss the dialog and record an analytics event.
     */
    public void prepareNetwork(String url, final ProgressDialog progressDialog) {
        Log.d("noti Estimate url", "" + url);
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("noti Estimate Response", "" + response);
                try {

                    EstimateModel estimateModel = new Gson().fromJson(response, EstimateModel.class);
                    // A null model, which Gson returns for an empty body, starts nothing; the
                    // dialog is still dismissed below.
                    if (estimateModel != null) {
                        // If the limited-search part says estimate, status false opens the
                        // estimate screen and status true shows the server message and goes home;
                        // both finish. Otherwise the limited-search screen opens.
                        if (estimateModel.getLimitedSearchResponse() != null && estimateModel.getLimitedSearchResponse().isEstimate()) {
                            if (!estimateModel.isStatus()) {
                                sendGAEvent("Notification Entry Screen", "open estimation screen", "");
                                Intent estimatePrice = new Intent(NotifiactionHandleActivity.this, RedEstimateActivity.class);
                                estimatePrice.putExtra("EstimateModel", estimateModel);
                                estimatePrice.putExtra("fromNotification", true);
                                startActivity(estimatePrice);

                            } else {
                                CommonUtility.showErrorMessageToast(NotifiactionHandleActivity.this, estimateModel.getMsg());
                                Intent intent = new Intent(NotifiactionHandleActivity.this, RedHomeActivity.class);
                                startActivity(intent);
                            }

                            finish();
                        } else {
                            // No finish on this path, so this activity stays under
                            // LimitedSearchActivity, and pressing back here later goes home
                            // through onBackPressed.
                            Intent intent = new Intent(NotifiactionHandleActivity.this, LimitedSearchActivity.class);
                            intent.putExtra("limitedSearchResponse", estimateModel.getLimitedSearchResponse());
                            intent.putExtra("fromest", true);
                            startActivity(intent);
                        }

                    }
                    // If parsing or navigation throws, the catch dismisses the dialog instead.
                    progressDialog.dismiss();

                } catch (Exception e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Dismissed before the analytics call, so the dialog closes even when that call
                // throws.
                progressDialog.dismiss();
                try {
                    // Volley leaves networkResponse null when no HTTP response arrived, such as on
                    // a timeout. Reading statusCode then throws, the catch swallows it, and no
                    // event is sent.
                    sendGAEvent("Notification: Opening Estimation screen", "Error in network",
                            error.getMessage() + " | " + error.networkResponse.statusCode );
                } catch (Exception ignored) {
                }
            }
        });
        HomeWorthApplication.addRequest(request, "NotificationEstimateRequest");
    }
}
