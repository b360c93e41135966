/*
 * Search screen that queries the auto-suggest API as the user types and hands the picked
 * suggestion to the screen that opened it. The int extra openfrom, read once in onCreate, decides
 * both the request, where 3 asks only for localities, and where selectSuggestion sends the result.
 * Each text change cancels pending requests tagged AutoSuggestRequest and, for long enough input,
 * sends a new GET through the shared Volley queue. A non-empty reply replaces the list adapter,
 * while an empty reply or short text hides the list.
 */
package com.cytavia.mb.homeWorth.autosuggest;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.cytavia.mb.homeWorth.R;
import com.cytavia.mb.homeWorth.application.HomeWorthApplication;
import com.cytavia.mb.homeWorth.constants.HomeWorthConstants;
import com.cytavia.mb.homeWorth.home.RedHomeFragment;
import com.cytavia.mb.homeWorth.localities.LocalityNSRActivity;
import com.cytavia.mb.homeWorth.propertyform.PropDetailActivity;
import com.cytavia.mb.homeWorth.sharedpreference.HWSharedPreference;
import com.cytavia.mb.homeWorth.util.CommonUtility;
import com.cytavia.mb.homeWorth.util.URLContants;

import java.util.ArrayList;

public class HWAutoSuggestActivity extends AppCompatActivity implements
        TextWatcher, View.OnClickListener {
    private RelativeLayout done_button, back_ar_button;
    private RecyclerView suggestion_recyler_view;
    private EditText edittext_auto_suggest;
    private ProgressDialog progressDialog;
    /**
     * Stays -1 when the extra is absent. selectSuggestion acts only on 1, 3 and 6; any other
     * value, including -1, makes the three-argument-list selection do nothing.
     */
    private int open_from = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_city_auto_suggest);

        if (getIntent() != null)
            open_from = getIntent().getIntExtra("openfrom", -1);
        intiUI();
    }

    /**
     * Initialize UI component and set listener
     */
    private void intiUI() {

        done_button = (RelativeLayout) findViewById(R.id.done_button);
        done_button.setOnClickListener(this);

        back_ar_button = (RelativeLayout) findViewById(R.id.back_ar_button);
        back_ar_button.setOnClickListener(this);

        suggestion_recyler_view = (RecyclerView) findViewById(R.id.suggestion_recyler_view);

        edittext_auto_suggest = (EditText) findViewById(R.id.edittext_auto_suggest);
        edittext_auto_suggest.addTextChangedListener(this);

        // Mode 3 is locality-only: it changes the hint here, adds type=locality to the query and
        // sets result 100 on Back.
        if (open_from == 3)
            edittext_auto_suggest.setHint("Enter Locality");

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Replies to earlier text are dropped, so they cannot overwrite the list for this text.
        HomeWorthApplication.cancelAllRequests("AutoSuggestRequest");

        // network request runs once the trimmed text is longer than 2
        // characters and at least MIN_CHAR long
        if (s.toString().trim().length() <= 2) {
            // Hides and empties the list.
            resetRecyclerView();
        } else if (s.toString().trim().length() >= HomeWorthConstants.MIN_CHAR) {
            // Only spaces are encoded, as %20, and the untrimmed text is sent, so " pun" becomes
            // "%20pun". Other reserved characters pass as typed. Lengths above 2 but below
            // MIN_CHAR send nothing and leave the current list showing.
            initiateNetworkRequest(s.toString().replace(" ", "%20"));
        }
    }

    /**
     * Initiating network request for searching keyword.
     */
    private void initiateNetworkRequest(String keyword) {
        // Without a network only a toast appears, and the list stays as it was.
        if (CommonUtility.checkNetwork(this)) {
            prepareNetworkRequest(keyword);
        } else {
            CommonUtility.showErrorMessageToast(this, getString(R.string.error_message_no_network));
        }
    }

    /**
     * Preparing network request and create link Adding url for intended city,
     * locality and project.
     */
    private void prepareNetworkRequest(String keyword) {
        HWSharedPreference mSharedPreference = new HWSharedPreference(this);

        // Fills the <keyword>, <city> and <FromCookie> placeholders: city is left empty and the
        // stored "ct" value supplies FromCookie.
        String requestUrl = URLContants.URL_CITY_LOCALITY_AUTO_SUGGEST_API
                .replace("<keyword>", keyword)
                .replace("<city>", "")
                .replace("<FromCookie>", mSharedPreference.getData("ct"));
        // Both branches append apiVersion=2.0; only mode 3 adds type=locality before it.
        if (open_from == 3) {
            requestUrl = requestUrl + "&type=locality";
            requestUrl = requestUrl + "&apiVersion=2.0";
        } else {
            requestUrl = requestUrl + "&apiVersion=2.0";
        }
        Log.d("AutoSuggest url", "" + requestUrl);
        StringRequest autoSuggestRequest = new StringRequest(Request.Method.GET,
                requestUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("Auto Suggesst Response", "" + response);
                try {
                    Gson gson = new Gson();
                    ProjectLocalityAutoSuggestModel projectLocalityAutoSuggestModel = gson
                            .fromJson(response,
                                    ProjectLocalityAutoSuggestModel.class);
                    // A null or empty list counts as no results and hides the list.
                    if (projectLocalityAutoSuggestModel.getAutoSuggestList() != null && projectLocalityAutoSuggestModel.getAutoSuggestList().size() > 0) {
                        suggestion_recyler_view.setVisibility(View.VISIBLE);
                        // Every reply gets a new adapter and layout manager, and the adapter holds
                        // that reply's own list.
                        AutoSuggestListViewAdapter locationListAdapter = new AutoSuggestListViewAdapter(HWAutoSuggestActivity.this,
                                projectLocalityAutoSuggestModel.getAutoSuggestList());
                        suggestion_recyler_view.setLayoutManager(new LinearLayoutManager(HWAutoSuggestActivity.this, LinearLayoutManager.VERTICAL, false));
                        suggestion_recyler_view.setAdapter(locationListAdapter);
                    } else {
                        resetRecyclerView();
                    }
                } catch (Exception e) {
                    // Any failure while parsing or showing the reply shows the same server message
                    // as a network error. This includes a null parse result, which Gson returns
                    // for an empty body.
                    CommonUtility.showErrorMessageToast(HWAutoSuggestActivity.this, "We are updating our server. Please try again!");
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUtility.showErrorMessageToast(HWAutoSuggestActivity.this, "We are updating our server. Please try again!");
                // networkResponse is null when no HTTP reply arrived, for example on a timeout.
                // Building the label then throws, the exception is swallowed, and no event is
                // sent.
                try {
                    sendGAEvent("AutoSuggest Request", "Error in network", error.getMessage() + " | " + error.networkResponse.statusCode);
                } catch (Exception e) {

                }

            }
        });
        // Tagged so that the next keystroke's cancelAllRequests drops it; the tagged addRequest
        // also applies the shared retry policy.
        HomeWorthApplication.addRequest(autoSuggestRequest, "AutoSuggestRequest");
    }

    /**
     * Resetting the RecyclerView.
     */
    private void resetRecyclerView() {
        // Setting a null adapter also lets go of the old suggestion list.
        suggestion_recyler_view.setVisibility(View.GONE);
        suggestion_recyler_view.setAdapter(null);
    }


    /**
     * Send result back to the selected screen after the selection from
     * auto-suggest
     */
    protected void selectSuggestion(final String title, final String propType, final String id, final ArrayList<String> psmIds) {
        // Case 1 opens PropDetailActivity directly. Case 3 returns only id and name with result
        // code 100. Case 6 returns result RESULT_CODE_FROM_AUTO_SUGGEST with the same extras as
        // case 1. Other values do nothing.
        switch (open_from) {
            case 1:
                sendResultBackToPropForm(title, propType, id, psmIds);
                break;
            case 3:
                dataForProjectFilter(title, id);
                break;
            case 6:
                sendResultBackToOldPropForm(title, propType, id, psmIds);
                break;
        }
    }

    private void sendResultBackToOldPropForm(final String title, final String propType, final String id, ArrayList<String> psmIds) {
        // The intent is delivered as result data to the caller, which reads type, id, name, from
        // and the psmId list from its extras; no activity is started.
        Intent resultIntent = new Intent(HWAutoSuggestActivity.this, PropDetailActivity.class);
        resultIntent.putExtra("type", propType);
        resultIntent.putExtra("id", id);
        resultIntent.putExtra("name", title);
        resultIntent.putExtra("from", RedHomeFragment.RESULT_CODE_FROM_AUTO_SUGGEST);
        resultIntent.putStringArrayListExtra("list", psmIds);
        setResult(RedHomeFragment.RESULT_CODE_FROM_AUTO_SUGGEST, resultIntent);
        finish();
    }

    private void dataForProjectFilter(final String title, final String id) {
        Intent filter_intent = new Intent();
        filter_intent.putExtra("id", id);
        filter_intent.putExtra("name", title);
        // 100 is the result code the filter caller receives; propType and psmIds are not passed
        // back.
        setResult(100, filter_intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (open_from == 3) {
            Intent filter_intent = new Intent();
            setResult(100, filter_intent);
        }

    }

    private void sendResultBackToPropForm(final String title, final String propType, final String id, ArrayList<String> psmIds) {
        // Unlike mode 6, this opens PropDetailActivity as a new screen with the extras and sets no
        // result code.
        Intent resultIntent = new Intent(HWAutoSuggestActivity.this, PropDetailActivity.class);
        resultIntent.putExtra("type", propType);
        resultIntent.putExtra("id", id);
        resultIntent.putExtra("name", title);
        resultIntent.putExtra("from", RedHomeFragment.RESULT_CODE_FROM_AUTO_SUGGEST);
        resultIntent.putStringArrayListExtra("list", psmIds);
        finish();
        startActivity(resultIntent);

    }

    protected void selectSuggestion(final String title, String id, String propType) {
        // Opens LocalityNSRActivity. It sets fromLocality when propType is "lmt" in any case, and
        // fromProject for every other value, including null.
        Intent intent = new Intent(HWAutoSuggestActivity.this, LocalityNSRActivity.class);
        intent.putExtra("locid", id);
        intent.putExtra("localityName", title);
        if ("lmt".equalsIgnoreCase(propType)) {
            intent.putExtra("fromLocality", true);
        } else {
            intent.putExtra("fromProject", true);
        }

        startActivity(intent);
    }

    private void resetEditText() {
        // Emptying the text also fires onTextChanged, which cancels pending requests and hides the
        // list.
        edittext_auto_suggest.setText("");
    }

    @Override
    public void onClick(View v) {
        // done_button clears the search in place. back_ar_button leaves without setting a result,
        // so unless a result was set earlier the caller gets RESULT_CANCELED.
        switch (v.getId()) {
            case R.id.done_button:
                sendGAEvent("Auto Suggest Screen", "cross button click", "");
                resetEditText();
                resetRecyclerView();
                break;

            case R.id.back_ar_button:
                sendGAEvent("Auto Suggest Screen", "back arrow click", "");
                finish();
                break;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void sendGAEvent(String cat, String action, String label) {
        HomeWorthApplication.getInstance().trackEvent(cat, action, label);
    }
}
