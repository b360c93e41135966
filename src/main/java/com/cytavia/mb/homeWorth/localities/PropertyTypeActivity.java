/*
 * Lists the property types of one locality, passed in through the intent, and for a locality with
 * a single type goes straight on to load that type's units. initList picks the layout: one type
 * gives a one-column list, shows the unit section and calls netWorkHit. Otherwise a two-column
 * grid of fixed 380dp height is shown with the unit section hidden. netWorkHit builds the unit URL
 * for the project or locality flow, and the Volley response is parsed with Gson and shown in a
 * two-column ProjectListingAdapter grid. flag records the flow, 1 for project and 2 for locality,
 * for the adapter and analytics.
 */
package com.cytavia.mb.homeWorth.localities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.cytavia.mb.homeWorth.R;
import com.cytavia.mb.homeWorth.application.HomeWorthApplication;
import com.cytavia.mb.homeWorth.model.Budget;
import com.cytavia.mb.homeWorth.model.BudgetData;
import com.cytavia.mb.homeWorth.model.LocalityPropertyTypeItem;
import com.cytavia.mb.homeWorth.model.LocalityPropertyTypeList;
import com.cytavia.mb.homeWorth.model.ProjectFilterBean;
import com.cytavia.mb.homeWorth.model.ProjectUnitItem;
import com.cytavia.mb.homeWorth.model.ProjectUnitList;
import com.cytavia.mb.homeWorth.projects.ProjectListingAdapter;
import com.cytavia.mb.homeWorth.util.CommonUtility;
import com.cytavia.mb.homeWorth.util.URLContants;

import java.util.ArrayList;

public class PropertyTypeActivity extends AppCompatActivity {

    private LocalityPropertyTypeList list;
    private RecyclerView recycler_property_type, recycler_project_listing;
    private TextView txt_title, txt_unit_title;
    private String locid, localityName;
    /**
     * 0 until netWorkHit sets it; initUI only runs after that, from the response callback.
     */
    private int flag = 0;
    private ProgressDialog progressDialog;

    private void initList(LocalityPropertyTypeList itemList) {
        recycler_property_type.setHasFixedSize(true);

        // A null list takes the grid branch; a non-null list is expected to have a non-null
        // result.
        if (itemList != null && itemList.getResult().size() == 1) {
            txt_title.setVisibility(View.GONE);
            recycler_property_type.setPadding(0, 0, 0, 0);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
            recycler_property_type.setLayoutManager(gridLayoutManager);
            txt_unit_title.setVisibility(View.VISIBLE);
            recycler_project_listing.setVisibility(View.VISIBLE);
            // The request is asynchronous, so the property-type adapter below is set before any
            // units arrive.
            netWorkHit();

        } else {
            txt_title.setVisibility(View.VISIBLE);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
            recycler_property_type.setLayoutManager(gridLayoutManager);
            txt_unit_title.setVisibility(View.GONE);
            recycler_project_listing.setVisibility(View.GONE);
            // 380dp to pixels, rounded: at density 2.0 this is 760 + 0.5, cast to 760; at 1.5 it
            // is 570.5, cast to 570.
            int pixels = (int) (380 * getResources().getDisplayMetrics().density + 0.5f);
            recycler_property_type.getLayoutParams().height = pixels;
            recycler_property_type.requestLayout();

        }

        PropertyTypeAdapter adapter;
        // The adapter gets locid and the name joined by "====", e.g. locid "12" and name "Alpha"
        // give "12====Alpha". It also gets 2 for the project flow or 1 for the locality flow.
        if (getIntent().getBooleanExtra("fromProject", false)) {
            sendGAScreen("Prop Type Project Screen");
            adapter = new PropertyTypeAdapter(this, itemList, locid + "====" + localityName, 2);
        } else {
            sendGAScreen("Prop Type Locality Screen");
            adapter = new PropertyTypeAdapter(this, itemList, locid + "====" + localityName, 1);
        }
        recycler_property_type.setAdapter(adapter);

    }

    private void initUI(ArrayList<ProjectUnitItem> items) {
        recycler_project_listing.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recycler_project_listing.setLayoutManager(gridLayoutManager);
        // flag tells the adapter which flow opened the screen.
        ProjectListingAdapter adapter = new ProjectListingAdapter(this, items, flag);
        recycler_project_listing.setAdapter(adapter);
        if (flag == 1) {
            sendGAEvent("Project Unit", "unit screen from project flow for single property type", "");
        } else {
            sendGAEvent("Locality Unit", "unit screen from locality flow for single property type", "");
        }

    }

    private void initiateNetworkRequest(String url) {
        // Without a connection only a toast is shown; no progress dialog or request is made.
        if (CommonUtility.checkNetwork(this)) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            makeJsonRequestProjectUnit(url);
        } else {
            CommonUtility.showErrorMessageToast(this, getString(R.string.error_message_no_network));
        }
    }

    private void makeJsonRequestProjectUnit(String url) {
        Log.d("url", "" + url);
        StringRequest myReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response", "" + response);
                // Dismissed before parsing, so it closes whether or not the body parses.
                if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
                try {
                    // A parse failure or null list shows the server error message.
                    ProjectUnitList list = new Gson().fromJson(response, ProjectUnitList.class);
                    // An empty result leaves the unit grid without an adapter and shows no
                    // message.
                    if (list.getResult() != null && list.getResult().size() > 0) {
                        initUI(list.getResult());
                    }
                } catch (Exception e) {
                    CommonUtility.showErrorMessageToast(PropertyTypeActivity.this, "We are updating our server. Please try again!");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.getMessage() != null)
                    Log.d("Error :", error.getMessage() + "");
                CommonUtility.showErrorMessageToast(PropertyTypeActivity.this, "We are updating our server. Please try again!");
                try {
                    // networkResponse is null when no HTTP response came back, such as on a
                    // timeout. The resulting NullPointerException is caught and the event skipped.
                    sendGAEvent("Project Listing Screen", "Error in network", error.getMessage() + " | " + error.networkResponse.statusCode);
                } catch (Exception ignored) {
                }
                // Dismissed after the toast and event on the error path.
                progressDialog.dismiss();

            }

        });

        HomeWorthApplication.addRequest(myReq, "ProjectUnit");
    }

    private void netWorkHit() {
        String url;
        if (getIntent().getBooleanExtra("fromProject", false)) {
            flag = 1;
            url = URLContants.URL_PROJECT_UNIT;
            url += locid;
            // Only reached with exactly one type, so entry 0 is that type.
            url += "&pty=" + list.getResult().get(0).getPropType();

            // The project flow adds the saved project filter: BHK as bd and the budget range as
            // bgmn and bgmx.
            ProjectFilterBean projectFilterBean = ProjectFilterBean.getInstance(this);
            if (projectFilterBean != null) {
                if (!TextUtils.isEmpty(projectFilterBean.getBhk())) {
                    url += "&bd=" + projectFilterBean.getBhk();
                }
                if (projectFilterBean.getBudget() != null) {
                    Budget budget = projectFilterBean.getBudget();
                    // Both positions 0 mean no saved range; otherwise the budget is sent, also when
                    // it starts at the first entry. The positions index into budgetBuyList.
                    if (projectFilterBean.getMinPos() != 0 || projectFilterBean.getMaxPos() != 0) {
                        // For example, minPos 0 and maxPos 3 send the codes of entries 0 and 3 of
                        // budgetBuyList.
                        url += "&" + "bgmn=" + budget.getBudgetBuyList().get(projectFilterBean.getMinPos()).getCode();
                        url += "&" + "bgmx=" + budget.getBudgetBuyList().get(projectFilterBean.getMaxPos()).getCode();
                    }
                }

            }

        } else {
            // The locality flow sends only the locality id and property type.
            flag = 2;
            url = URLContants.URL_LOCALITY_UNIT;
            url += locid;
            url += "&pty=" + list.getResult().get(0).getPropType();
        }

        initiateNetworkRequest(url);
    }

    private void sendGAEvent(String category, String action, String label) {
        HomeWorthApplication.getInstance().trackEvent(category, action, label);
    }

    private void sendGAScreen(String screen) {
        HomeWorthApplication.getInstance().trackScreenView(screen);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property_type);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_property_type);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setHomeAsUpIndicator(R.drawable.back);
        supportActionBar.setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        locid = intent.getStringExtra("locid");
        localityName = intent.getStringExtra("localityName");
        // The extra key is spelled as the sender writes it and must match exactly; a missing extra
        // leaves list null.
        list = (LocalityPropertyTypeList) intent.getSerializableExtra("propertyLisiting");
        supportActionBar.setTitle("   " + localityName);

        txt_unit_title = findViewById(R.id.txt_unit_title);
        txt_title = findViewById(R.id.txt_title);
        recycler_property_type = findViewById(R.id.recycler_property_type);
        recycler_project_listing = findViewById(R.id.recycler_project_listing);
        // Views must be bound first, since initList configures both lists and may call netWorkHit.
        initList(list);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar's up arrow closes this screen.
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);

    }
}
