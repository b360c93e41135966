/*
 * Shows the housing units of one project or locality as a two-column grid on a sheet that slides
 * up from the bottom. onCreate reads the id, name and property type from the launching intent and
 * picks the project or locality endpoint; only the project flow adds the saved BHK and budget
 * filters. It then starts the slide-up animation and a Volley GET. The response is parsed with
 * Gson and handed to ProjectListingAdapter, while a blocking progress dialog covers the wait. The
 * close icon, rl_parent and the back key all close the screen with the slide_down_info transition.
 */
package com.cytavia.mb.homeWorth.projects;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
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
import com.cytavia.mb.homeWorth.model.ProjectFilterBean;
import com.cytavia.mb.homeWorth.model.ProjectUnitItem;
import com.cytavia.mb.homeWorth.model.ProjectUnitList;
import com.cytavia.mb.homeWorth.util.CommonUtility;
import com.cytavia.mb.homeWorth.util.URLContants;

import java.util.ArrayList;

public class ProjectListingActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView img_close;
    private RecyclerView recycler_project_listing;
    private TextView txt_unit_name;
    private Animation animSlideUp;
    private RelativeLayout rl_parent;
    private LinearLayout ll_parent;
    private ProgressDialog progressDialog;
    /**
     * Set in onCreate to 1 for the project entry and 2 for the locality entry, and left at 0 when
     * neither extra is present; the adapter uses 1 versus any other value to choose its analytics
     * labels.
     */
    private int flag = 0;

    /**
     * Slides rl_parent up, and only when the animation ends switches the status bar (Lollipop and
     * later) and the window background to transparent1, so that change is not visible while the
     * sheet is still moving; the listener is attached before startAnimation so onAnimationEnd is
     * delivered.
     */
    private void animateView() {
        animSlideUp.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Window window = ProjectListingActivity.this.getWindow();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.setStatusBarColor(getResources().getColor(R.color.transparent1));
                }
                window.setBackgroundDrawableResource(R.drawable.transparent1);
            }
        });
        rl_parent.startAnimation(animSlideUp);
    }

    /**
     * Clearing FLAG_TRANSLUCENT_STATUS and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is what lets
     * setStatusBarColor take effect; onResume calls this, so the colour is applied again each time
     * the screen returns to the foreground.
     */
    private void changeStatusBarColor() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(getResources().getColor(R.color.transparent1));
        }
    }

    /**
     * Builds the grid only from a non-empty parsed list, so an empty or missing result leaves the
     * RecyclerView with no adapter and no message; the adapter gets this activity as its Context
     * and later casts it to Activity for toasts.
     */
    private void initUI(ArrayList<ProjectUnitItem> items) {
        recycler_project_listing.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recycler_project_listing.setLayoutManager(gridLayoutManager);
        ProjectListingAdapter mAdapter = new ProjectListingAdapter(this, items, flag);
        recycler_project_listing.setAdapter(mAdapter);
        sendGAEvent("Project Unit Screen", "unit screen from project flow", "");
    }

    /**
     * Without a network no callback will run, so the dialog shown in onCreate has to be dismissed
     * here or it would block the screen.
     */
    private void initiateNetworkRequest(String url) {
        if (CommonUtility.checkNetwork(this)) {
            makeJsonRequestProjectUnit(url);
        } else {
            progressDialog.dismiss();
            CommonUtility.showErrorMessageToast(this,
                    getString(R.string.error_message_no_network));
        }
    }

    /**
     * Queues the GET on the application's Volley queue under the tag ProjectUnit; each callback
     * dismisses the dialog, and the success path does so before parsing, so a Gson failure still
     * clears it and shows the toast instead.
     */
    private void makeJsonRequestProjectUnit(String url) {
        Log.d("url", "" + url);
        StringRequest req = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response", "" + response);
                        progressDialog.dismiss();
                        try {
                            Gson gson = new Gson();
                            ProjectUnitList result = gson.fromJson(response, ProjectUnitList.class);
                            if (result != null) {
                                // A null or empty unit list is ignored without any feedback.
                                if (result.getResult() != null && result.getResult().size() > 0) {
                                    initUI(result.getResult());
                                }
                            }
                        } catch (Exception e) {
                            CommonUtility.showErrorMessageToast(ProjectListingActivity.this,
                                    "We are updating our server. Please try again!");
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.getMessage() != null) {
                    Log.d("Error :", "" + error.getMessage());
                }
                CommonUtility.showErrorMessageToast(ProjectListingActivity.this,
                        "We are updating our server. Please try again!");
                try {
                    // When no HTTP response arrived, error.networkResponse is null and this line
                    // throws; the empty catch then drops only the analytics event, while the toast
                    // above and the dismiss below still run.
                    sendGAEvent("Project Unit Screen", "Error in network", error.getMessage() + " | " + error.networkResponse.statusCode);
                } catch (Exception e) {
                }

                progressDialog.dismiss();
            }
        });
        HomeWorthApplication.addRequest(req, "ProjectUnit");
    }

    private void sendGAEvent(String category, String action, String label) {
        HomeWorthApplication.getInstance().trackEvent(category, action, label);
    }

    private void sendGAScreen(String screen) {
        HomeWorthApplication.getInstance().trackScreenView(screen);
    }

    /**
     * The background goes from transparent1 back to transparent for the exit, and
     * overridePendingTransition replaces the default animation of the finish that
     * super.onBackPressed starts.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        getWindow().setBackgroundDrawableResource(R.drawable.transparent);
        overridePendingTransition(R.anim.no_change, R.anim.slide_down_info);
        sendGAEvent("Project Unit Screen", "screen close", "");
    }

    @Override
    public void onClick(View view) {
        // The close icon and rl_parent close the screen in the same way; overridePendingTransition
        // comes after finish() so it applies to this exit.
        switch (view.getId()) {
            case R.id.img_close:
            case R.id.rl_parent:
                Window window = ProjectListingActivity.this.getWindow();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.setStatusBarColor(getResources().getColor(R.color.transparent1));
                }
                window.setBackgroundDrawableResource(R.drawable.transparent);
                finish();
                overridePendingTransition(R.anim.no_change, R.anim.slide_down_info);
                sendGAEvent("Project Unit", "unit screen close from project flow", "");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_listing);


        img_close = (ImageView) findViewById(R.id.img_close);
        recycler_project_listing = (RecyclerView) findViewById(R.id.recycler_project_listing);
        txt_unit_name = (TextView) findViewById(R.id.txt_unit_name);
        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
        rl_parent = (RelativeLayout) findViewById(R.id.rl_parent);

        // The dialog is shown before any request starts and is dismissed by the response or
        // error callbacks. With no network, initiateNetworkRequest dismisses it and shows a toast.
        progressDialog = new ProgressDialog(ProjectListingActivity.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        animSlideUp = AnimationUtils.loadAnimation(this, R.anim.slide_up_info);

        Intent intent = getIntent();
        String url = "";
        // Neither extra is null-checked, so callers have to supply locIDName in the id====name
        // form for the split below.
        String locIdName = intent.getStringExtra("locIDName");
        String propType = intent.getStringExtra("propType");

        // extra is "<id>====<name>"
        String[] locIdNameArr = locIdName.split("====");

        // For locIDName "12====Park View", index 0 is "12", which goes into the URL, and index 1
        // is "Park View", shown as "Units in Park View".
        String locName = locIdNameArr[1];

        // Either project extra selects the project-unit endpoint and is the only branch that adds
        // saved filters; fromLocality uses the locality endpoint with no filters; with none of the
        // three set, url stays empty and flag stays 0.
        if (intent.getBooleanExtra("fromProject", false) || intent.getBooleanExtra("fromProjectHome", false)) {
            sendGAScreen("Casual Browsing Project Unit Screen");
            flag = 1;
            url = URLContants.URL_PROJECT_UNIT + locIdNameArr[0] + "&pty=" + propType;


            ProjectFilterBean filterBean = ProjectFilterBean.getInstance(this);
            if (filterBean != null) {

                if (!TextUtils.isEmpty(filterBean.getBhk())) {
                    // With id "12" and bhk "2", the URL becomes URL_PROJECT_UNIT + "12&pty=" +
                    // propType + "&bd=2".
                    url = url + "&bd=" + filterBean.getBhk();
                }

                if (filterBean.getBudget() != null) {
                    Budget budget = filterBean.getBudget();
                    int minPosition = filterBean.getMinPos();
                    int maxPosition = filterBean.getMaxPos();

                    // Both positions 0 mean no saved range; any other pair is sent, including a
                    // range that starts at the first list entry.
                    if (minPosition != 0 || maxPosition != 0) {
                        // minPos and maxPos are indexes into getBudgetBuyList, and the codes
                        // stored at those indexes are sent: positions 0 and 5 send the codes of
                        // the first and sixth entries as bgmn and bgmx, so both have to fall
                        // inside the list.
                        BudgetData minBudgetData = budget.getBudgetBuyList().get(filterBean.getMinPos());
                        url = url + "&bgmn=" + minBudgetData.getCode();

                        BudgetData maxBudgetData = budget.getBudgetBuyList().get(filterBean.getMaxPos());
                        url = url + "&bgmx=" + maxBudgetData.getCode();
                    }
                }
            }


        } else if (intent.getBooleanExtra("fromLocality", false)) {
            sendGAScreen("Casual Browsing Locality Unit Screen");
            flag = 2;
            url = URLContants.URL_LOCALITY_UNIT + locIdNameArr[0] + "&pty=" + propType;
        }


        txt_unit_name.setText("Units in " + locName);
        // The request runs asynchronously, so the grid may fill in while the slide-up is still
        // running; the click listeners are registered only after both have started.
        animateView();
        initiateNetworkRequest(url);
        img_close.setOnClickListener(this);
        rl_parent.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The version check here repeats the one inside changeStatusBarColor, so on older versions
        // the window flags are left untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            changeStatusBarColor();
        }
    }

}
