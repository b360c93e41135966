/*
 * Shows a property price estimate and the sections built around it: nearby projects or localities,
 * sub-localities, sale and rent listings, a price trend chart, a poll and a delayed price-feedback
 * prompt. onCreate reads an EstimateModel from the intent, fills the first sections from that
 * model alone through setDataInUI, and starts the requests that fill the rest. The APIHandler
 * request with code 101 returns through getApiResult, which stores pollQuestion and then fills the
 * trend, listing and poll sections; the nearby and sub-locality requests are Volley StringRequests
 * whose listeners update their own cards. Fields such as pollQuestion, highDemandList, follow,
 * feedback_status and timer carry state between these callbacks and the click handlers, so
 * handlers that read pollQuestion assume the 101 response has arrived. Most navigation clicks,
 * back and destroy call cancelTimer, which stops a pending feedback countdown.
 */
package com.cytavia.mb.homeWorth.estimate;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.gson.Gson;
import com.cytavia.mb.homeWorth.R;
import com.cytavia.mb.homeWorth.application.HomeWorthApplication;
import com.cytavia.mb.homeWorth.home.HighDemandPagerAdapter;
import com.cytavia.mb.homeWorth.home.LimitedSearchActivity;
import com.cytavia.mb.homeWorth.home.RedHomeActivity;
import com.cytavia.mb.homeWorth.home.TopLocalitiesAdapter;
import com.cytavia.mb.homeWorth.localities.LocalityNSRActivity;
import com.cytavia.mb.homeWorth.localities.PropertyTypeActivity;
import com.cytavia.mb.homeWorth.model.Budget;
import com.cytavia.mb.homeWorth.model.HighDemandList;
import com.cytavia.mb.homeWorth.model.HighDemendItem;
import com.cytavia.mb.homeWorth.model.LocalityFilterBean;
import com.cytavia.mb.homeWorth.model.LocalityPropertyTypeList;
import com.cytavia.mb.homeWorth.model.ProjectFilterBean;
import com.cytavia.mb.homeWorth.model.TopLocalitiesItem;
import com.cytavia.mb.homeWorth.model.TopLocalitiesList;
import com.cytavia.mb.homeWorth.notification.NotificationCenterActivity;
import com.cytavia.mb.homeWorth.propertyform.PropDetailActivity;
import com.cytavia.mb.homeWorth.recentsearch.RecentSearchTable;
import com.cytavia.mb.homeWorth.sharedpreference.HWSharedPreference;
import com.cytavia.mb.homeWorth.util.APICallback;
import com.cytavia.mb.homeWorth.util.APIHandler;
import com.cytavia.mb.homeWorth.util.CommonUtility;
import com.cytavia.mb.homeWorth.util.NetworkCallback;
import com.cytavia.mb.homeWorth.util.NetworkDialog;
import com.cytavia.mb.homeWorth.util.URLContants;
import com.cytavia.mb.homeWorth.util.UserEmailFetcher;
import com.cytavia.mb.homeWorth.walkthrough.ContactFormActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own listener for four interfaces: APICallback delivers APIHandler results to
 * getApiResult, NetworkCallback delivers callBack, View.OnClickListener routes the clicks
 * registered in onCreate through one switch in onClick, and RadioGroup.OnCheckedChangeListener
 * records the chosen poll option.
 */
public class RedEstimateActivity extends AppCompatActivity implements APICallback, View.OnClickListener, NetworkCallback, RadioGroup.OnCheckedChangeListener {
    /**
     * Used both as the request code when opening the contact form and as the result code
     * onActivityResult expects back; only when both equal 622 does a returning contact form start
     * the feedback countdown.
     */
    private static final int IN_APP_FEEDBACK = 622;
    /**
     * Static, so it outlives a single instance within one process: setHeaderColor measures
     * title_view's screen y only while this is still 0, and later instances reuse that first
     * measurement when scaling the toolbar's alpha.
     */
    private static int yPost;
    private APIHandler apiHandler;
    /**
     * Filled by the nearby-project response; the three staggered cards read items 0, 1 and 2 from
     * it when clicked, and setDataHighDemandStaggered makes a card visible only for an index that
     * exists.
     */
    private HighDemandList highDemandList;
    private LinearLayout ll_projects_see_all, ll_expgrowth, ll_prent_see_all, ll_psale_see_all, ll_grid_data, ll_demand_sale, ll_demand_rent, ll_sub_loc_see_all, ll_growth, ll_localities_see_all, ll_graph, ll_staggered_grid, ll_estimation_sec_api;

    private NetworkImageView img_card1, img_card2, img_card3, img_estimate_property;
    private TextView txt_project_name1, txt_project_name2, txt_project_name3, txt_see_all;
    private TextView txt_price1, txt_price2, txt_price3,txt_project_see_all;
    private TextView txt_locality1, txt_locality2, txt_locality3, txt_psale_title, txt_prent_title, project_locality_title, txt_sub_loc_title;
    private TextView txt_opt1, txt_opt2, txt_opt3, txt_opt4, txt_opt1_value, txt_opt2_value, txt_opt3_value, txt_opt4_value;
    private TextView txt_locality_title;
    private TextView txt_follow, txt_estimated_price, txt_est_demand_title, txt_est_demand_sale, txt_est_demand_rent;
    private TextView txt_estimated_accuracy1, txt_estimated_prop_detail, title_view;
    /**
     * Created on each poll submit and dismissed in getApiResult when the answer to request 102
     * arrives.
     */
    private ProgressDialog progressDialogPoll;
    private RadioGroup rg_poll;
    /**
     * Result of request 101, null until that response arrives. setDataSecondEstApi,
     * setBuyRentData, the poll setters, startTimerForFeedBack and the poll submit all read it.
     */
    private PollQuestion pollQuestion;
    /**
     * Latest answer to a submitted poll vote (request 102); drawn by
     * setPollResPonse(PollResponse).
     */
    private PollResponse pollResponse;
    private ProgressBar progressBarHD, progressBarLoc;
    /**
     * Code of the chosen feedback answer: "30196" for high, "30197" for low and "30198" for the ok
     * choice, as FeedbackDialogGA maps them. Empty means nothing chosen yet, and submit then
     * refuses to send. It keeps its value if the dialog is opened again.
     */
    private String feedback_status = "";
    /**
     * Unit chosen in the feedback dialog: "1" lac, "2" thousand, "3" crore, matching the spinner
     * items. It picks the multiplier applied to the typed price; empty, as set by the ok choice,
     * sends no price at all.
     */
    private String price_feedback_value = "";
    private HighDemandPagerAdapter highDemandPagerAdapter;
    /**
     * True when onCreate opened the contact form on this visit. setDataSecondEstApi then skips
     * starting the feedback countdown, leaving onActivityResult to start it when the form returns.
     */
    private boolean isOpenContact = false;
    private EstimateModel estimateModel;
    /**
     * Blocking dialog for the sub-locality see-all request, kept in a field because the Volley
     * listeners of makeJsonRequestGetSubLocality dismiss it. The background loads do not use it.
     */
    private ProgressDialog progressDialog;
    private LinearLayout ll_poll_option, ll_poll_response;
    private TextView txt_poll_date, txt_question, txt_poll_submit;
    private RadioButton rb_opt1, rb_opt2, rb_opt3, rb_opt4;
    private ProgressBar seek_bar1, seek_bar2, seek_bar3, seek_bar4;
    private LinearLayout ll_opt1_res, ll_opt2_res, ll_opt3_res, ll_opt4_res;
    /**
     * Whether the accuracy popup is open; flipped by clicks on the accuracy text and cleared by
     * the popup's own close button, so the next click opens rather than closes.
     */
    private boolean isExpand = false;
    private PopupWindow popupWindow;
    private int scrollPos = 0; // current scroll position
    private CardView card_view1, card_view2, card_view3, card_top_localities, card_notification, card_property_sale, card_property_rent, card_est_demand, card_sub_locality, card_poll, card_est_price_trend, card_high_demand;
    private TextView txt_trend_code, txt_trend_description;
    private TextView txt_expgrowth_level, txt_price_trend_label, txt_growth, txt_growth_level, txt_est_prop_type, txt_expgrowth;
    private LineChart mChart;
    private RelativeLayout rl_top_loc_parent;
    /**
     * True when the estimate was opened from the property form with "fromPropertyForm"; the edit
     * button then returns the input as a result and finishes instead of starting a new form.
     */
    private boolean fromWhere;
    /**
     * Countdown that opens the feedback dialog, created in openFeedBackDialog. Adapters get the
     * reference held at the moment they are built, which is null if no countdown has started yet.
     */
    private CountDownTimer timer;
    /**
     * Gate for cancelTimer: the countdown is cancelled only while this is true. It is set from the
     * poll response's isfeedback flag and again when a countdown is started.
     */
    private boolean isFeedbackShown;
    private ScrollView frame_cnt;
    /**
     * Name shown in the unfollow confirmation; set by setBuyRentData from the project and/or
     * locality, and left as it was when neither is present.
     */
    private String entityName = "";
    private ViewPager high_demand_viewpager;
    private RecyclerView recycler_view_top_loalities, recycler_sale, recycler_rent, recycler_sub_loc;
    /**
     * Current follow state. setDataInUI seeds it from the model's notification key and a
     * successful follow request flips it. It chooses between following at once and asking before
     * unfollowing, and makes the request send hwNkFollow=N when true and Y when false.
     */
    private boolean follow = false;
    /**
     * Poll option chosen as "1" to "4" by onCheckedChanged; empty means none, and submit then
     * shows a prompt instead of sending.
     */
    private String option = "";
    private ImageView img_price_bifurcation;

    /**
     * Builds the screen in a set order: toolbar and status bar, the contact-form counter, view
     * binding, then the EstimateModel from the intent. If the model's input is null the method
     * returns right after binding, so no request is made and no click listener is set. Otherwise
     * it requests the poll and second-stage data (code 101) and the nearby sections, fills the
     * model-based views, wires listeners, saves the search unless "where" is 1, and last sets up
     * the fading toolbar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_estimate);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_estimate);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setContentInsetsAbsolute(0, 0);
            changeStatusBarColor();
        }
        setSupportActionBar(toolbar);
        handleCustomToolBar(toolbar);
        sendGAEvent("Estimate screen", "", "");
        sendGAScreen("Estimate screen page");
        HWSharedPreference hwSharedPreference = new HWSharedPreference(this);
        // The contact-form counter runs only while no name is stored in preferences; once a name
        // is saved, the form does not open from here.
        if (hwSharedPreference.getData("name") == null) {
            int count = hwSharedPreference.getIntData("show_contact");
            // The counter is read before it is bumped. Unset, it reads as 1 (HWSharedPreference's
            // default for this key), so the contact form opens on the fourth visit and then on
            // every fourth visit after it: counts 4, 8 and so on.
            if (count % 4 == 0) {
                isOpenContact = true;
                showContactForm();
            } else {
                isOpenContact = false;
                // Keeps the counter bounded: a stored 9999 is not a multiple of 4, becomes 0 here
                // and is saved as 1 below, restarting the cycle.
                if (count >= 9999)
                    count = 0;
            }
            // The counter is bumped on every visit whether or not the form opened, so a stored 4
            // opens the form and saves 5.
            hwSharedPreference.setIntData("show_contact", ++count);
        }
        ll_estimation_sec_api = (LinearLayout) findViewById(R.id.ll_estimation_sec_api);
        ll_demand_sale = (LinearLayout) findViewById(R.id.ll_demand_sale);
        ll_demand_rent = (LinearLayout) findViewById(R.id.ll_demand_rent);
        txt_trend_description = (TextView) findViewById(R.id.txt_trend_description);
        txt_trend_code = (TextView) findViewById(R.id.txt_trend_code);
        title_view = (TextView) findViewById(R.id.title_view);
        txt_follow = (TextView) findViewById(R.id.txt_follow);
        card_sub_locality = (CardView) findViewById(R.id.card_sub_locality);
        card_view1 = (CardView) findViewById(R.id.card_view1);
        card_view2 = (CardView) findViewById(R.id.card_view2);
        card_view3 = (CardView) findViewById(R.id.card_view3);
        card_notification = (CardView) findViewById(R.id.card_notification);
        // Shown on every estimate; its click opens the notification center.
        card_notification.setVisibility(View.VISIBLE);
        frame_cnt = (ScrollView) findViewById(R.id.frame_cnt);
        rl_top_loc_parent = (RelativeLayout) findViewById(R.id.rl_top_loc_parent);
        recycler_view_top_loalities = (RecyclerView) findViewById(R.id.recycler_view_top_loalities);
        recycler_sale = (RecyclerView) findViewById(R.id.recycler_sale);
        recycler_rent = (RecyclerView) findViewById(R.id.recycler_rent);
        recycler_sub_loc = (RecyclerView) findViewById(R.id.recycler_sub_loc);
        img_price_bifurcation = (ImageView) findViewById(R.id.img_price_bifurcation);
        // Only the grid background is set here; the rest of the chart styling is applied by
        // initChartProperties once the 101 response carries trend data.
        mChart = (LineChart) findViewById(R.id.chart1);
        mChart.setDrawGridBackground(false);
        img_estimate_property = (NetworkImageView) findViewById(R.id.img_estimate_property);
        progressBarHD = (ProgressBar) findViewById(R.id.progress_bar);
        progressBarLoc = (ProgressBar) findViewById(R.id.progress_bar1);
        high_demand_viewpager = (ViewPager) findViewById(R.id.high_demand_viewpager);
        txt_locality_title = (TextView) findViewById(R.id.txt_locality_title);
        txt_locality_title.setText("Nearby Localities");
        txt_estimated_price = (TextView) findViewById(R.id.txt_estimated_price);
        txt_est_demand_title = (TextView) findViewById(R.id.txt_est_demand_title);
        txt_est_demand_sale = (TextView) findViewById(R.id.txt_est_demand_sale);
        txt_est_demand_rent = (TextView) findViewById(R.id.txt_est_demand_rent);
        txt_estimated_accuracy1 = (TextView) findViewById(R.id.txt_estimated_accuracy1);
        txt_estimated_prop_detail = (TextView) findViewById(R.id.txt_estimated_prop_detail);
        txt_est_prop_type = (TextView) findViewById(R.id.txt_est_prop_type);
        txt_sub_loc_title = (TextView) findViewById(R.id.txt_sub_loc_title);
        txt_psale_title = (TextView) findViewById(R.id.txt_psale_title);
        txt_prent_title = (TextView) findViewById(R.id.txt_prent_title);
        txt_growth = (TextView) findViewById(R.id.txt_growth);
        txt_growth_level = (TextView) findViewById(R.id.txt_growth_level);
        txt_expgrowth_level = (TextView) findViewById(R.id.txt_expgrowth_level);
        txt_expgrowth = (TextView) findViewById(R.id.txt_expgrowth);
        txt_see_all = (TextView) findViewById(R.id.txt_see_all);
        txt_price_trend_label = (TextView) findViewById(R.id.txt_price_trend_label);
        project_locality_title = (TextView) findViewById(R.id.project_locality_title);
        txt_project_see_all = (TextView) findViewById(R.id.txt_project_see_all);
        ll_projects_see_all = (LinearLayout) findViewById(R.id.ll_projects_see_all);
        // Hidden until the nearby-project response carries a see-all value.
        ll_projects_see_all.setVisibility(View.GONE);
        ll_localities_see_all = (LinearLayout) findViewById(R.id.ll_localities_see_all);
        ll_psale_see_all = (LinearLayout) findViewById(R.id.ll_psale_see_all);
        ll_sub_loc_see_all = (LinearLayout) findViewById(R.id.ll_sub_loc_see_all);
        ll_prent_see_all = (LinearLayout) findViewById(R.id.ll_prent_see_all);
        ll_graph = (LinearLayout) findViewById(R.id.ll_graph);
        ll_expgrowth = (LinearLayout) findViewById(R.id.ll_expgrowth);
        ll_growth = (LinearLayout) findViewById(R.id.ll_growth);
        ll_grid_data = (LinearLayout) findViewById(R.id.ll_grid_data);
        ll_staggered_grid = (LinearLayout) findViewById(R.id.ll_staggered_grid);
        rg_poll = (RadioGroup) findViewById(R.id.rg_poll);
        card_property_sale = (CardView) findViewById(R.id.card_property_sale);
        card_property_rent = (CardView) findViewById(R.id.card_property_rent);
        card_est_demand = (CardView) findViewById(R.id.card_est_demand);
        card_est_price_trend = (CardView) findViewById(R.id.card_est_price_trend);
        card_high_demand = (CardView) findViewById(R.id.card_high_demand);
        card_top_localities = (CardView) findViewById(R.id.card_top_localities);
        card_poll = (CardView) findViewById(R.id.card_poll);
        // Hidden until getApiResult decides from the poll status whether to show the question or
        // the results.
        card_poll.setVisibility(View.GONE);
        //Poll Question
        txt_poll_submit = (TextView) findViewById(R.id.txt_poll_submit);
        txt_question = (TextView) findViewById(R.id.txt_question);
        txt_poll_date = (TextView) findViewById(R.id.txt_poll_date);
        ll_poll_option = (LinearLayout) findViewById(R.id.ll_poll_option);
        ll_poll_response = (LinearLayout) findViewById(R.id.ll_poll_response);

        rb_opt1 = (RadioButton) findViewById(R.id.rb_opt1);
        rb_opt2 = (RadioButton) findViewById(R.id.rb_opt2);
        rb_opt3 = (RadioButton) findViewById(R.id.rb_opt3);
        rb_opt4 = (RadioButton) findViewById(R.id.rb_opt4);
        txt_opt1 = (TextView) findViewById(R.id.txt_opt1);
        txt_opt2 = (TextView) findViewById(R.id.txt_opt2);
        txt_opt3 = (TextView) findViewById(R.id.txt_opt3);
        txt_opt4 = (TextView) findViewById(R.id.txt_opt4);
        txt_opt1_value = (TextView) findViewById(R.id.txt_opt1_value);
        txt_opt2_value = (TextView) findViewById(R.id.txt_opt2_value);
        txt_opt3_value = (TextView) findViewById(R.id.txt_opt3_value);
        txt_opt4_value = (TextView) findViewById(R.id.txt_opt4_value);
        ll_opt1_res = (LinearLayout) findViewById(R.id.ll_opt1_res);
        ll_opt2_res = (LinearLayout) findViewById(R.id.ll_opt2_res);
        ll_opt3_res = (LinearLayout) findViewById(R.id.ll_opt3_res);
        ll_opt4_res = (LinearLayout) findViewById(R.id.ll_opt4_res);
        seek_bar1 = (ProgressBar) findViewById(R.id.seek_bar1);
        seek_bar2 = (ProgressBar) findViewById(R.id.seek_bar2);
        seek_bar3 = (ProgressBar) findViewById(R.id.seek_bar3);
        seek_bar4 = (ProgressBar) findViewById(R.id.seek_bar4);
        Intent intent = getIntent();
        // The intent must carry a serialized EstimateModel under "EstimateModel"; a missing extra
        // leaves the model null and the next line throws.
        estimateModel = (EstimateModel) intent.getSerializableExtra("EstimateModel");
        if (estimateModel.getInput() == null) {
            return;
        }
        // Read only after the input check, so an early return leaves it false.
        fromWhere = intent.getBooleanExtra("fromPropertyForm", false);
        // Binds the three staggered card views before any nearby response can reach
        // setDataHighDemandStaggered.
        initStaggeredHighDemandView();
        card_high_demand.setVisibility(View.VISIBLE);
        // The input type decides which nearby sections exist: "psm" hides the sub-locality and
        // top-locality cards and titles the project row "Nearby Projects"; "lmt" shows top
        // localities and titles the row "Nearby Apartments". Any other type takes neither branch
        // and keeps the layout defaults.
        if ("psm".equals(estimateModel.getInput().getTy())) {
            sendGAEvent("Estimate screen", "Estimate Project/locality", "project");
            card_sub_locality.setVisibility(View.GONE);
            card_top_localities.setVisibility(View.GONE);
            project_locality_title.setText("Nearby Projects");
        } else if ("lmt".equals(estimateModel.getInput().getTy())) {
            sendGAEvent("Estimate screen", "Estimate Project/locality", "locality");
            card_top_localities.setVisibility(View.VISIBLE);
            txt_locality_title.setText("Nearby Localities");
            project_locality_title.setText("Nearby Apartments");
        }
        if (CommonUtility.checkNetwork(this)) {
            // Device registration id sent as dvc; the sub-locality request sends the same value.
            final String dvc = CommonUtility.getRegistrationId(this);
            String url = "" + URLContants.POLL_DETAILS_URL;
            // Every value but the email is concatenated as-is with no URL encoding, so such a value
            // that contains '&' or a space reaches the server altered. The answer comes back through getApiResult
            // with request code 101.
            url += "ty=" + estimateModel.getInput().getTy() + "&ct=" + estimateModel.getCityId() + "&pty=" + estimateModel.getInput().getPty() + "&tyrf=" + estimateModel.getInput().getTyrf() + "&area=" + estimateModel.getInput().getArea() + "&unit=" + estimateModel.getInput().getAunit() + "&bd=" + estimateModel.getInput().getBd() + "&dvc=" + dvc + "&email=" + Uri.encode(UserEmailFetcher.getEmail(this)) + "&apiVersion=2.5";
            // The handler is created only here and only with network, and the poll submit in
            // onClick reuses it; the poll card becomes visible only through this request's answer.
            apiHandler = new APIHandler(this, this);
            apiHandler.makeJsonRequest(url, 101);
        }
        // Starts the background nearby loads with their own spinners; they do not wait for the 101
        // response.
        initiateNetworkRequestNearBy(true);
        // Fills every view the EstimateModel alone can drive, such as price, growth, description
        // and demand, before any response arrives.
        setDataInUI();
        img_price_bifurcation.setOnClickListener(this);
        ll_sub_loc_see_all.setOnClickListener(this);
        ll_psale_see_all.setOnClickListener(this);
        ll_prent_see_all.setOnClickListener(this);
        txt_see_all.setOnClickListener(this);
        card_notification.setOnClickListener(this);
        // A "where" extra of 1 skips saving the search; a missing extra reads as 0 and saves it.
        if (intent.getIntExtra("where", 0) != 1) {
            Runnable task = new Runnable() {
                public void run() {
                    saveSearchInDB(estimateModel);
                }
            };
            // Posting to a Handler made on the main thread defers the database insert until
            // onCreate has returned; the insert still runs on the main thread.
            Handler handler = new Handler();
            handler.post(task);
        }
        card_view1.setOnClickListener(this);
        card_view2.setOnClickListener(this);
        card_view3.setOnClickListener(this);
        txt_estimated_accuracy1.setOnClickListener(this);
        txt_follow.setOnClickListener(this);
        txt_poll_submit.setOnClickListener(this);
        rg_poll.setOnCheckedChangeListener(this);
        recycler_sale.setOnTouchListener(new View.OnTouchListener() {

            // Setting on Touch Listener for handling the touch inside ScrollView
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // Returning false leaves the event unconsumed, so the RecyclerView still receives
                // it and scrolls horizontally.
                return false;
            }
        });
        recycler_rent.setOnTouchListener(new View.OnTouchListener() {

            // Setting on Touch Listener for handling the touch inside ScrollView
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        recycler_sub_loc.setOnTouchListener(new View.OnTouchListener() {

            // Setting on Touch Listener for handling the touch inside ScrollView
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        // Runs last because it needs frame_cnt and title_view bound, and it posts a measurement
        // that needs the first layout pass.
        setHeaderColor(toolbar);
    }

    /**
     * Wires the four custom toolbar views. Each handler calls cancelTimer first so a pending
     * feedback countdown is stopped before leaving or opening another screen: back finishes, home
     * restarts RedHomeActivity in a cleared task, share opens ShareDialogFragment with the model's
     * share URL, and edit opens either the limited-search screen or the property form.
     */
    private void handleCustomToolBar(Toolbar toolbar) {
        View nav_menu = toolbar.findViewById(R.id.nav_menu);
        View menu_home = toolbar.findViewById(R.id.menu_home);
        View menu_share = toolbar.findViewById(R.id.menu_share);
        View menu_edit = toolbar.findViewById(R.id.menu_edit);
        nav_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelTimer();
                sendGAEvent("Estimate screen", "est page back button click", "");
                finish();
            }
        });
        menu_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelTimer();
                sendGAEvent("Estimate screen", "home icon", "");
                Intent intent = new Intent(RedEstimateActivity.this, RedHomeActivity.class);
                // NEW_TASK with CLEAR_TASK removes every activity in the task, so home becomes the
                // only screen; finish() then ends this one as well.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("fromEstimate", true);
                startActivity(intent);
                finish();
            }
        });
        menu_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelTimer();
                sendGAEvent("Estimate screen", "share icon click on est", "");
                DialogFragment newFragment = new ShareDialogFragment();
                Bundle arg = new Bundle();
                arg.putString("shareUrl", estimateModel.getShrScrn());
                arg.putBoolean("fromEstimate", true);
                newFragment.setArguments(arg);
                newFragment.show(getFragmentManager(), null);
            }
        });
        menu_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelTimer();
                // A search count of 0 routes to the limited-search screen instead of the form; the
                // same check guards the nearby-project card clicks in onClick.
                if (estimateModel.getLimitedSearchResponse().getSeacrh_count() == 0) {
                    openLimitSearchActivity();
                } else {
                    sendGAEvent("Estimate screen", "edit button click", "");
                    sendDataToPropertyForm();
                }
            }
        });

    }

    /**
     * Styles the chart for read-only display: zoom and scaling off, grey axis text, x labels at
     * the bottom with the first and last kept inside the chart, and the right y-axis hidden. It is
     * called only when trend data exists, just before setData.
     */
    private void initChartProperties(LineChart chart) {
        chart.setDrawGridBackground(false);
        chart.setBackgroundColor(Color.WHITE);
        chart.setDescription("");
        chart.setNoDataText("Trends not available");
        chart.setPinchZoom(false);
        chart.setDoubleTapToZoomEnabled(false);
        chart.setScaleEnabled(false);
        XAxis xAxis = chart.getXAxis();
        xAxis.setTextColor(Color.parseColor("#999999"));
        xAxis.setDrawGridLines(false);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisLineColor(Color.BLACK);
        YAxis yAxis = chart.getAxisLeft();
        yAxis.setTextColor(Color.parseColor("#999999"));
        // Lets the left axis fit the data range instead of starting at 0, so trends whose values
        // sit far above zero still show visible movement.
        yAxis.setStartAtZero(false);
        yAxis.setAxisLineColor(getResources().getColor(R.color.text_color_darkest));
        yAxis.setValueFormatter(new YAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                // The pattern has no fraction digits, so axis values are rounded to whole numbers
                // with comma grouping; 4520.6 is labelled 4,521.
                DecimalFormat mFormat = new DecimalFormat("#,##,##,###");
                return mFormat.format(value);
            }
        });
        YAxis yAxisRight = chart.getAxisRight();
        yAxisRight.setEnabled(false);
    }

    /**
     * Pager used when the nearby-project response asks for a "list" view. The adapter gets the
     * items, the current timer reference and the model's limited-search response.
     */
    private void initNearByPager(ArrayList<HighDemendItem> list) {
        high_demand_viewpager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.viewpager_margin));
        highDemandPagerAdapter = new HighDemandPagerAdapter(this, list, 1, timer, estimateModel.getLimitedSearchResponse());
        high_demand_viewpager.setAdapter(highDemandPagerAdapter);
    }

    /**
     * Rent and sale rows share EstimatePropRecyclerAdapter: rent passes null for the sale list,
     * its own list second and 1 as the last argument, while initSaleViewPager passes its list
     * first, null second and 0. Nested scrolling is off because the rows sit inside the page's
     * ScrollView.
     */
    private void initRentViewPager(ArrayList<RList> list) {
        recycler_rent.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayout.HORIZONTAL, false);
        recycler_rent.setLayoutManager(layoutManager);
        EstimatePropRecyclerAdapter adapter = new EstimatePropRecyclerAdapter(this, null, list, 1);
        recycler_rent.setAdapter(adapter);
        recycler_rent.setNestedScrollingEnabled(false);
    }

    /**
     * Same setup as the rent row, with the sale list in the first adapter slot and 0 as the last
     * argument.
     */
    private void initSaleViewPager(ArrayList<BList> list) {
        recycler_sale.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayout.HORIZONTAL, false);
        recycler_sale.setLayoutManager(layoutManager);
        EstimatePropRecyclerAdapter adapter = new EstimatePropRecyclerAdapter(this, list, null, 0);
        recycler_sale.setAdapter(adapter);
        recycler_sale.setNestedScrollingEnabled(false);
    }

    /**
     * Binds the views for the three fixed cards of the staggered layout; called from onCreate
     * before any response can fill them.
     */
    private void initStaggeredHighDemandView() {
        img_card1 = (NetworkImageView) findViewById(R.id.img_card1);
        img_card2 = (NetworkImageView) findViewById(R.id.img_card2);
        img_card3 = (NetworkImageView) findViewById(R.id.img_card3);
        txt_project_name1 = (TextView) findViewById(R.id.txt_project_name1);
        txt_project_name2 = (TextView) findViewById(R.id.txt_project_name2);
        txt_project_name3 = (TextView) findViewById(R.id.txt_project_name3);
        txt_price1 = (TextView) findViewById(R.id.txt_price1);
        txt_price2 = (TextView) findViewById(R.id.txt_price2);
        txt_price3 = (TextView) findViewById(R.id.txt_price3);
        txt_locality1 = (TextView) findViewById(R.id.txt_locality1);
        txt_locality2 = (TextView) findViewById(R.id.txt_locality2);
        txt_locality3 = (TextView) findViewById(R.id.txt_locality3);
    }

    /**
     * Horizontal row of sub-localities on the estimate page; the see-all path opens
     * SubLocalityActivity instead and does not use this adapter.
     */
    private void initSubLocality(SubLocalityResponse subLocalityResponse) {
        recycler_sub_loc.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayout.HORIZONTAL, false);
        recycler_sub_loc.setLayoutManager(layoutManager);
        SubLocalityAdapter adapter = new SubLocalityAdapter(this, true, subLocalityResponse, timer);
        recycler_sub_loc.setAdapter(adapter);
        recycler_sub_loc.setNestedScrollingEnabled(false);
    }

    /**
     * Two-column grid for nearby localities. The parent height is fixed to 335dp in pixels, and
     * the +0.5 rounds to nearest, so density 2.0 gives 670.5 and a height of 670 px. Old child
     * views are removed first because the layout manager is replaced on each call.
     */
    private void initViewTopLocalityGrid(ArrayList<TopLocalitiesItem> list) {
        recycler_view_top_loalities.removeAllViews();
        // 335dp converted to pixels
        int valueInPixels = (int) (getResources().getDisplayMetrics().density * 335.0F + 0.5F);
        rl_top_loc_parent.getLayoutParams().height = valueInPixels;
        rl_top_loc_parent.requestLayout();
        recycler_view_top_loalities.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 2);
        recycler_view_top_loalities.setLayoutManager(mLayoutManager);
        TopLocalitiesAdapter mAdapter = new TopLocalitiesAdapter(this, list, 1, timer, estimateModel.getLimitedSearchResponse());
        recycler_view_top_loalities.setAdapter(mAdapter);
        recycler_view_top_loalities.setNestedScrollingEnabled(false);
    }

    /**
     * Single horizontal row for nearby localities when the response's view is "list"; the parent
     * is fixed at 250dp, so density 3.0 gives 750.5 and a height of 750 px.
     */
    private void initViewTopLocalityHorizontal(ArrayList<TopLocalitiesItem> list) {
        recycler_view_top_loalities.removeAllViews();
        // 250dp converted to pixels
        int valueInPixels = (int) (getResources().getDisplayMetrics().density * 250.0F + 0.5F);
        rl_top_loc_parent.getLayoutParams().height = valueInPixels;
        rl_top_loc_parent.requestLayout();
        recycler_view_top_loalities.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayout.HORIZONTAL, false);
        recycler_view_top_loalities.setLayoutManager(layoutManager);
        TopLocalitiesAdapter adapter = new TopLocalitiesAdapter(this, list, 1, timer, estimateModel.getLimitedSearchResponse());
        recycler_view_top_loalities.setAdapter(adapter);
        recycler_view_top_loalities.setNestedScrollingEnabled(false);
    }

    /**
     * Shows a cancelable progress dialog and sends the follow/unfollow request, whose direction is
     * taken from the follow field at the moment the URL is built.
     */
    private void initiateNetworkFOllowUn() {
        if (CommonUtility.checkNetwork(this)) {
            ProgressDialog progressDialogFollow = new ProgressDialog(this);
            progressDialogFollow.setMessage("Please wait...");
            progressDialogFollow.setCancelable(true);
            progressDialogFollow.show();
            makeJsonRequestFollowUn(progressDialogFollow);
        } else {
            CommonUtility.showErrorMessageToast(this, getString(R.string.error_message_no_network));
        }
    }

    /**
     * The only caller is the feedback submit, passing type 0, which sends the feedback URL; the
     * feedback dialog and the new progress dialog are both handed on so the response can close
     * them.
     */
    private void initiateNetworkRequest(Dialog dTemp, String sb, int type) {
        if (CommonUtility.checkNetwork(this)) {
            ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(true);
            progressDialog.show();
            if (type == 0) {
                makeJsonRequestFeedback(dTemp, sb, progressDialog);
            }
        } else {
            CommonUtility.showErrorMessageToast(this, getString(R.string.error_message_no_network));
        }
    }

    /**
     * With isMain true, all sections load in the background with their own spinners. With isMain
     * false, only the paged sub-locality list loads, behind a blocking progress dialog that is
     * stored in a field so the response and error handlers can dismiss it.
     */
    private void initiateNetworkRequestNearBy(boolean isMain) {
        if (CommonUtility.checkNetwork(this)) {
            if (isMain) {
                // Nearby localities and sub-localities are fetched only for the "lmt" type; nearby
                // projects are fetched for every type.
                if ("lmt".equals(estimateModel.getInput().getTy())) {
                    makeJsonRequestGetNearByLocality();
                    makeJsonRequestGetSubLocality(false);
                }
                makeJsonRequestGetNearByProject();
            } else {
                // The dialog is stored in a field because makeJsonRequestGetSubLocality(true)
                // dismisses it from its response and error callbacks.
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Please wait...");
                progressDialog.setCancelable(true);
                progressDialog.show();
                makeJsonRequestGetSubLocality(true);
            }
        } else {
            // Without network both spinners are hidden; the see-all path has not shown its dialog
            // yet, so nothing is left open.
            CommonUtility.showErrorMessageToast(this, "Network is not available, Please try after some time");
            progressBarHD.setVisibility(View.GONE);
            progressBarLoc.setVisibility(View.GONE);
        }
    }

    /**
     * Opens a non-cancelable dialog for the project card request, so the screen stays blocked
     * until the response or error listener dismisses it. Without network, NetworkDialog receives
     * the same url.
     */
    private void initiateNetworkRequest(String url) {
        if (CommonUtility.checkNetwork(this)) {
            ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            makeJsonRequestEstimate(url, progressDialog);
        } else {
            new NetworkDialog(this, this, url).show();
        }
    }

    /**
     * Turns a bedroom code into its display count: 11700 to 11703 give "1" to "4" and 11705 gives
     * ">5". Any other code, including 0 and 11704, yields "", and setDataInUI then shows just
     * "BHK".
     */
    private String getBedRoom(int bd) {
        String bedroom = "";
        switch (bd) {
            case 11700:
                bedroom = "1";
                break;
            case 11701:
                bedroom = "2";
                break;
            case 11702:
                bedroom = "3";
                break;
            case 11703:
                bedroom = "4";
                break;
            case 11705:
                bedroom = ">5";
                break;
        }
        return bedroom;
    }

    /**
     * Expects sb as "<url>===<name>". parts[0] is requested, and the text after the first '=' in
     * the url becomes locid. For "x?pid=123===Skyline", parts is ["x?pid=123", "Skyline"] and
     * locality[1] is "123"; if the url holds more '=' signs, locality[1] stops at the next one.
     */
    private void makeJsonRequestEstimate(String sb, final ProgressDialog progressDialog) {
        String[] parts = sb.split("===");
        String[] locality = parts[0].split("=");
        String url = parts[0];
        Log.d("url", "" + url);
        StringRequest req = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response", "" + response);
                progressDialog.dismiss();
                try {
                    Gson gson = new Gson();
                    LocalityPropertyTypeList list = gson.fromJson(response, LocalityPropertyTypeList.class);
                    // A non-empty result list opens PropertyTypeActivity with the parsed list; an
                    // empty list opens LocalityNSRActivity with only the id and name. Both carry
                    // fromProject true.
                    if (list != null && list.getResult().size() > 0) {
                        Intent intent = new Intent(RedEstimateActivity.this, PropertyTypeActivity.class);
                        intent.putExtra("locid", locality[1]);
                        intent.putExtra("localityName", parts[1]);
                        intent.putExtra("fromProject", true);
                        intent.putExtra("propertyLisiting", list);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(RedEstimateActivity.this, LocalityNSRActivity.class);
                        intent.putExtra("locid", locality[1]);
                        intent.putExtra("localityName", parts[1]);
                        intent.putExtra("fromProject", true);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    Log.d("Exception", "" + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.getMessage() != null) {
                    Log.d("Error :", "" + error.getMessage());
                }
                CommonUtility.showErrorMessageToast(RedEstimateActivity.this, "We are updating our server. Please try again!");
                // The try keeps a null networkResponse, which Volley leaves unset for failures
                // with no HTTP reply such as a timeout, from escaping the error listener.
                try {
                    sendGAEvent("Estimate:Project/Locality request", "Error in network", error.getMessage() + " | " + error.networkResponse.statusCode);
                } catch (Exception ex) {
                }
                progressDialog.dismiss();
            }
        });
        // Handed to HomeWorthApplication.addRequest under the "PropertyType" tag.
        HomeWorthApplication.addRequest(req, "PropertyType");
    }

    /**
     * Sends the price feedback. On a true status it closes the feedback dialog and, after the ok
     * choice, follows up with a rate or share dialog. A false status keeps the feedback dialog
     * open with a generic message.
     */
    private void makeJsonRequestFeedback(final Dialog dTemp, final String url, final ProgressDialog progressDialogFeed) {
        Log.d("url", "" + url);
        StringRequest req = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response", "" + response);
                progressDialogFeed.dismiss();
                try {
                    Gson gson = new Gson();
                    FeedbackResponse feedbackResponse = gson.fromJson(response, FeedbackResponse.class);
                    // Parse failures, including a null result from an empty body, land in the
                    // catch and are only logged, with the feedback dialog still open.
                    if (feedbackResponse.isStatus()) {
                        dTemp.dismiss();
                        CommonUtility.showErrorMessageToast(RedEstimateActivity.this, "Your feedback has been sent successfully.");
                        if (feedback_status == "30198") {
                            HWSharedPreference hwSharedPreference = new HWSharedPreference(RedEstimateActivity.this);
                            // The first success after the ok choice stores true and shows
                            // RateUsDialog; the next stores false and shows ShareDialogFragment
                            // without arguments, and so on alternately.
                            if (!hwSharedPreference.getBooleanData("open_choice")) {
                                hwSharedPreference.setBooleanData("open_choice", true);
                                new RateUsDialog(RedEstimateActivity.this).show();
                            } else {
                                hwSharedPreference.setBooleanData("open_choice", false);
                                DialogFragment newFragment = new ShareDialogFragment();
                                newFragment.show(getFragmentManager(), null);
                            }
                        }
                    } else {
                        CommonUtility.showErrorMessageToast(RedEstimateActivity.this, "Something went wrong.");
                    }
                } catch (Exception e) {
                    Log.d("Exception", "" + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.getMessage() != null) {
                    Log.d("Error :", "" + error.getMessage());
                }
                CommonUtility.showErrorMessageToast(RedEstimateActivity.this, "We are updating our server. Please try again!");
                try {
                    sendGAEvent("Estimate:Feedback Request", "Error in network", error.getMessage() + " | " + error.networkResponse.statusCode);
                } catch (Exception ex) {
                }
                progressDialogFeed.dismiss();
            }
        });
        HomeWorthApplication.addRequest(req, "Feedback");
    }

    /**
     * Builds the follow request from the input. hwNkCndType comes first with no leading '&'; the
     * rest are appended only when present, bedroom and area only when above 0. For a property type
     * list the first code is sent, so "10002,10003" sends hwNkCndPropType=10002. The direction
     * comes from follow: N to unfollow when following, Y otherwise.
     */
    private void makeJsonRequestFollowUn(final ProgressDialog progressDialogFollow) {
        String url = URLContants.FOLLOW_UNFOLLOW_URL;
        if (!TextUtils.isEmpty(estimateModel.getInput().getTy())) {
            url += "hwNkCndType=" + estimateModel.getInput().getTy();
        }
        if (!TextUtils.isEmpty(estimateModel.getInput().getTyrf())) {
            url += "&hwNkTypeForRfnum=" + estimateModel.getInput().getTyrf();
        }
        if (!TextUtils.isEmpty(estimateModel.getInput().getPty())) {
            if (estimateModel.getInput().getPty().contains(",")) {
                String[] prptype = estimateModel.getInput().getPty().split(",");
                url += "&hwNkCndPropType=" + prptype[0];
            } else {
                url += "&hwNkCndPropType=" + estimateModel.getInput().getPty();
            }
        }
        if (estimateModel.getInput().getBd() > 0) {
            url += "&hwNkCndBedroom=" + estimateModel.getInput().getBd();
        }
        if (estimateModel.getInput().getArea() > 0) {
            url += "&hwNkArea=" + estimateModel.getInput().getArea();
        }
        if (follow) {
            url += "&hwNkFollow=N";
        } else {
            url += "&hwNkFollow=Y";
        }
        url += "&hwNkEmail=" + Uri.encode(UserEmailFetcher.getEmail(this));
        Log.d("url", "" + url);
        StringRequest req = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response", "" + response);
                progressDialogFollow.dismiss();
                try {
                    Gson gson = new Gson();
                    FollowResponse resp = gson.fromJson(response, FollowResponse.class);
                    // On success the label and icon flip together with follow. Becoming a follower
                    // also shows LimitedSearchDialog with the limited-search data from this
                    // response; unfollowing shows nothing more.
                    if (resp.isStatus()) {
                        if (!follow) {
                            follow = true;
                            Drawable follow_back = getResources().getDrawable(R.drawable.tick);
                            txt_follow.setText("FOLLOWING");
                            txt_follow.setCompoundDrawablesWithIntrinsicBounds(follow_back, null, null, null);
                            LimitedSearchDialog limitedSearchDialog = new LimitedSearchDialog(RedEstimateActivity.this, resp.getLimitedSearchResponse());
                            limitedSearchDialog.show();

                        } else {
                            follow = false;
                            txt_follow.setText("FOLLOW");
                            txt_follow.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        }
                    } else {
                        // A false status shows the server's message prefixed with "Response : ".
                        CommonUtility.showErrorMessageToast(RedEstimateActivity.this, "Response : " + resp.getMsg());
                    }
                } catch (Exception e) {
                    Log.d("Exception", "" + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.getMessage() != null) {
                    Log.d("Error :", "" + error.getMessage());
                }
                CommonUtility.showErrorMessageToast(RedEstimateActivity.this, "We are updating our server. Please try again!");
                try {
                    sendGAEvent("Estimate:Feedback Request", "Error in network", error.getMessage() + " | " + error.networkResponse.statusCode);
                } catch (Exception ex) {
                }
                progressDialogFollow.dismiss();
            }
        });
        HomeWorthApplication.addRequest(req, "Follow/UnFollow");
    }

    /**
     * Requests localities near the input's reference id, adding a property type saved in
     * LocalityFilterBean as pty when it has text. A non-empty result shows the card with a
     * horizontal row for the "list" view or a grid for any other view value; an empty result hides
     * the card.
     */
    private void makeJsonRequestGetNearByLocality() {
        String url = URLContants.URL_NEARBYLOCALITY + estimateModel.getInput().getTyrf();
        // A null bean leaves pty off the request.
        LocalityFilterBean bean = LocalityFilterBean.getInstance(this);
        if (bean != null) {
            if (!TextUtils.isEmpty(bean.getPropertytype())) {
                url += "&pty=" + bean.getPropertytype();
            }
        }
        Log.d("url", "" + url);
        StringRequest req = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response", "" + response);
                try {
                    Gson gson = new Gson();
                    TopLocalitiesList result = gson.fromJson(response, TopLocalitiesList.class);
                    if (result.getResult() != null && result.getResult().size() > 0) {
                        card_top_localities.setVisibility(View.VISIBLE);
                        // The see-all row follows the seeall text: shown when it is non-empty,
                        // hidden otherwise.
                        if (!TextUtils.isEmpty(result.getSeeall())) {
                            ll_localities_see_all.setVisibility(View.VISIBLE);
                        } else {
                            ll_localities_see_all.setVisibility(View.GONE);
                        }
                        if (result.getView() != null && "list".equals(result.getView())) {
                            initViewTopLocalityHorizontal(result.getResult());
                        } else {
                            initViewTopLocalityGrid(result.getResult());
                        }
                        recycler_view_top_loalities.setVisibility(View.VISIBLE);
                        progressBarLoc.setVisibility(View.GONE);
                    } else {
                        card_top_localities.setVisibility(View.GONE);
                    }
                } catch (Exception e) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.getMessage() != null) {
                    Log.d("Error :", "" + error.getMessage());
                }
                CommonUtility.showErrorMessageToast(RedEstimateActivity.this, "We are updating our server. Please try again!");
                try {
                    sendGAEvent("Estimate:Near By Locality request", "Error in network", error.getMessage() + " | " + error.networkResponse.statusCode);
                } catch (Exception ex) {
                }
                progressBarLoc.setVisibility(View.GONE);
            }
        });
        HomeWorthApplication.addRequest(req, "NEARBYLOCALITY");
    }

    /**
     * Chooses the nearby-project endpoint by type: "psm" asks for projects near the reference id,
     * any other type asks for apartments near the locality with one property type code. Filters
     * saved in ProjectFilterBean are then appended: property type only for "psm", bedrooms when
     * set, and a budget range when positions are saved. The parsed list is kept in highDemandList
     * for the card clicks.
     */
    private void makeJsonRequestGetNearByProject() {
        String url = "";
        if ("psm".equals(estimateModel.getInput().getTy())) {
            url = URLContants.URL_NEARBYPROJECTS + estimateModel.getInput().getTyrf();
        } else {
            // For a non-"psm" type the property type may be a comma list; only the first code is
            // sent, so "10002,10003" adds pty=10002.
            String prptype = estimateModel.getInput().getPty();
            if (prptype.contains(",")) {
                sendGAEvent("Estimate screen", "Near by Project", "Project");
                String[] prptypeslt = prptype.split(",");
                url = URLContants.NEAR_BY_APARTMENT_FOR_LOC_URL + estimateModel.getInput().getTyrf() + "&pty=" + prptypeslt[0];
            } else {
                sendGAEvent("Estimate screen", "Near by Project", "Locality");
                url = URLContants.NEAR_BY_APARTMENT_FOR_LOC_URL + estimateModel.getInput().getTyrf() + "&pty=" + estimateModel.getInput().getPty();
            }
        }
        ProjectFilterBean bean = ProjectFilterBean.getInstance(this);
        if (bean != null) {
            if ("psm".equals(estimateModel.getInput().getTy()) && !TextUtils.isEmpty(bean.getPropertytype())) {
                url += "&pty=" + bean.getPropertytype();
            }
            if (!TextUtils.isEmpty(bean.getBhk())) {
                url += "&bd=" + bean.getBhk();
            }
            if (bean.getBudget() != null) {
                Budget budget = bean.getBudget();
                // Both picker positions 0 mean no saved range; any other pair is sent, including a
                // range that starts at the first step.
                if (bean.getMinPos() != 0 || bean.getMaxPos() != 0) {
                    // Positions index into the budget buy list and send that item's code, so
                    // minPos 2 and maxPos 5 send the codes of items 2 and 5.
                    url += "&bgmn=" + budget.getBudgetBuyList().get(bean.getMinPos()).getCode();
                    url += "&bgmx=" + budget.getBudgetBuyList().get(bean.getMaxPos()).getCode();
                }
            }

        }
        Log.d("url", "" + url);
        StringRequest req = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response", "" + response);

                try {

                    Gson gson = new Gson();

                    highDemandList = gson.fromJson(response, HighDemandList.class);
                    if (highDemandList.getResult() != null && highDemandList.getResult().size() > 0) {
                        if (!TextUtils.isEmpty(highDemandList.getSeeall())) {
                            ll_projects_see_all.setVisibility(View.VISIBLE);
                        } else {
                            ll_projects_see_all.setVisibility(View.GONE);
                        }
                        // A "list" view shows the swipeable pager and hides the staggered grid;
                        // any other view fills up to three fixed cards through
                        // setDataHighDemandStaggered.
                        if (!TextUtils.isEmpty(highDemandList.getView()) && "list".equals(highDemandList.getView())) {
                            ll_staggered_grid.setVisibility(View.GONE);
                            high_demand_viewpager.setVisibility(View.VISIBLE);
                            initNearByPager(highDemandList.getResult());
                        } else {
                            card_high_demand.setVisibility(View.VISIBLE);
                            ll_grid_data.setVisibility(View.VISIBLE);
                            setDataHighDemandStaggered(highDemandList);
                        }
                        progressBarHD.setVisibility(View.GONE);
                    } else {
                        // An empty or missing result hides the whole nearby-project card together
                        // with its see-all row and spinner.
                        card_high_demand.setVisibility(View.GONE);
                        progressBarHD.setVisibility(View.GONE);
                        ll_projects_see_all.setVisibility(View.GONE);
                    }
                } catch (Exception e) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.getMessage() != null) {
                    Log.d("Error :", "" + error.getMessage());
                }
                CommonUtility.showErrorMessageToast(RedEstimateActivity.this, "We are updating our server. Please try again!");
                try {
                    sendGAEvent("Estimate:Project request", "Error in network", error.getMessage() + " | " + error.networkResponse.statusCode);
                } catch (Exception ex) {
                }
                progressBarHD.setVisibility(View.GONE);
            }
        });
        HomeWorthApplication.addRequest(req, "NEARBYPROJECTS");
    }

    /**
     * Builds the sub-locality request from the estimate input and the user's encoded email.
     * isOpenModel separates the two uses: false fills the inline card on page load, while true
     * adds page=1, waits behind progressDialog and opens SubLocalityActivity with the answer.
     * Bedrooms are sent only when above 0; the other fields are sent as they are.
     */
    private void makeJsonRequestGetSubLocality(final boolean isOpenModel) {
        String tyUrl = "" + URLContants.SUB_LOCALITY_URL;
        tyUrl += "email=" + Uri.encode(UserEmailFetcher.getEmail(this));
        tyUrl += "&dvc=" + CommonUtility.getRegistrationId(this);
        tyUrl += "&ty=" + estimateModel.getInput().getTy();
        tyUrl += "&tyrf=" + estimateModel.getInput().getTyrf();
        if (estimateModel.getInput().getBd() > 0) {
            tyUrl += "&bd=" + estimateModel.getInput().getBd();
        }
        tyUrl += "&pty=" + estimateModel.getInput().getPty();
        tyUrl += "&area=" + estimateModel.getInput().getArea();
        tyUrl += "&unit=" + estimateModel.getInput().getAunit();
        if (isOpenModel) {
            tyUrl += "&page=1";
        }
        tyUrl += "&apiVersion=2.0";
        Log.d("url", "" + tyUrl);
        StringRequest req = new StringRequest(Request.Method.GET, tyUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response", "" + response);
                try {
                    Gson gson = new Gson();
                    final SubLocalityResponse resp = gson.fromJson(response, SubLocalityResponse.class);
                    if (isOpenModel) {
                        // Dismissed before the status check, so both the success path and the
                        // message path close the see-all dialog.
                        if (progressDialog.isShowing() && progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        if (resp != null && resp.getStatus()) {
                            openSubLocality(resp);
                        } else {
                            CommonUtility.showErrorMessageToast(RedEstimateActivity.this, resp.getMsg());
                        }
                    } else {
                        if (resp != null && resp.getStatus()) {
                            sendGAEvent("Estimate screen", "sub locality present on est page", "");
                            card_sub_locality.setVisibility(View.VISIBLE);
                            // The inline row's see-all appears only with more than two
                            // sub-localities: a count of 3 shows it, 2 hides it.
                            if (resp.getSubCnt() > 2) {
                                ll_sub_loc_see_all.setVisibility(View.VISIBLE);
                            } else {
                                ll_sub_loc_see_all.setVisibility(View.GONE);
                            }
                            initSubLocality(resp);
                            sendGAEvent("Estimate screen", "show sub locality view", "");
                        } else {
                            card_sub_locality.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    Log.d("Exception", "" + e);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.getMessage() != null) {
                    Log.d("Error :", "" + error.getMessage());
                }
                CommonUtility.showErrorMessageToast(RedEstimateActivity.this, "We are updating our server. Please try again!");
                try {
                    sendGAEvent("Estimate:SUB Locality request", "Error in network", error.getMessage() + " | " + error.networkResponse.statusCode);
                } catch (Exception ex) {
                }
                progressBarLoc.setVisibility(View.GONE);
                // On error only the see-all path has a dialog to close; the inline path just hides
                // the locality spinner.
                if (isOpenModel) {
                    progressDialog.dismiss();
                }
            }
        });
        HomeWorthApplication.addRequest(req, "SUBLOCALITY");
    }

    /**
     * Starts a countdown of time milliseconds that does nothing on each one-second tick and opens
     * the feedback dialog when it ends. Each call replaces the timer field, so cancelTimer reaches
     * only the newest countdown.
     */
    private void openFeedBackDialog(long time) {
        timer = new CountDownTimer(time, 1000) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                sendGAEvent("User Price Feedback Popup", "User Price Feedback Popup open", "");
                goToFeedbackDialog();
            }
        }.start();
    }

    /**
     * Hands the model's limited-search data to LimitedSearchActivity with "fromest" set; used
     * whenever the remaining search count is 0.
     */
    private void openLimitSearchActivity() {
        Intent intent = new Intent(RedEstimateActivity.this, LimitedSearchActivity.class);
        intent.putExtra("limitedSearchResponse", estimateModel.getLimitedSearchResponse());
        intent.putExtra("fromest", true);
        startActivity(intent);
    }

    /**
     * Passes the whole paged response to SubLocalityActivity.
     */
    private void openSubLocality(SubLocalityResponse resp) {
        Intent intent = new Intent(RedEstimateActivity.this, SubLocalityActivity.class);
        intent.putExtra("subLocalityResponse", resp);
        startActivity(intent);
    }

    /**
     * Shows the price breakup dialog. It writes a dim amount of 0.7 into this activity's window
     * attributes, builds a one-line description from bedrooms, area, project and locality, shows
     * the estimated range and one row per breakup price with a rupee sign. getPrcbfr() is used
     * without a null check, so the dialog relies on the model carrying a breakup; its icon is
     * shown only when getHasprc() is "Y".
     */
    private void priceBifurcationDialog() {
        final Dialog dTemp = new Dialog(this);
        dTemp.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dTemp.setContentView(R.layout.dialog_price_bifurcation);
        dTemp.setCancelable(false);
        dTemp.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dTemp.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams windowLayoutParam = this.getWindow().getAttributes();
        windowLayoutParam.dimAmount = .7f;
        this.getWindow().setAttributes(windowLayoutParam);
        ImageView img_close = (ImageView) dTemp.findViewById(R.id.img_close);
        LinearLayout ll_ibasic_price = (LinearLayout) dTemp.findViewById(R.id.ll_ibasic_price);
        LinearLayout ll_ifloorplc = (LinearLayout) dTemp.findViewById(R.id.ll_ifloorplc);
        LinearLayout ll_iopenCarparking = (LinearLayout) dTemp.findViewById(R.id.ll_iopenCarparking);
        LinearLayout ll_icorner_facingplc = (LinearLayout) dTemp.findViewById(R.id.ll_icorner_facingplc);
        LinearLayout ll_ipowerbackup = (LinearLayout) dTemp.findViewById(R.id.ll_ipowerbackup);
        LinearLayout ll_iAll_InclusivePrice = (LinearLayout) dTemp.findViewById(R.id.ll_iAll_InclusivePrice);
        TextView txt_ibasic_price = (TextView) dTemp.findViewById(R.id.txt_ibasic_price);
        TextView txt_ifloorplc = (TextView) dTemp.findViewById(R.id.txt_ifloorplc);
        TextView txt_icorner_facingplc = (TextView) dTemp.findViewById(R.id.txt_icorner_facingplc);
        TextView txt_ipowerbackup = (TextView) dTemp.findViewById(R.id.txt_ipowerbackup);
        TextView txt_iopenCarparking = (TextView) dTemp.findViewById(R.id.txt_iopenCarparking);
        TextView txt_iAll_InclusivePrice = (TextView) dTemp.findViewById(R.id.txt_iAll_InclusivePrice);
        TextView txt_iopenCarparkingTile = (TextView) dTemp.findViewById(R.id.txt_iopenCarparkingTitle);
        TextView txt_price_est = (TextView) dTemp.findViewById(R.id.txt_price_est);
        TextView txt_pro_des = (TextView) dTemp.findViewById(R.id.txt_pro_des);

        // For bedroom code 11701, area 1200 with unit text "sq-ft", project Skyline and locality
        // Oakwood, this builds "2BHK, 1200 sqft\n Skyline in Oakwood"; the hyphen is removed from
        // the unit text.
        String des = "";
        if (estimateModel.getInput().getBd() > 0) {
            des += "" + getBedRoom(estimateModel.getInput().getBd()) + "BHK";
        }
        if (estimateModel.getInput().getArea() > 0 && !TextUtils.isEmpty(estimateModel.getInput().getAuDesc())) {
            des += ", " + estimateModel.getInput().getArea() + " " + estimateModel.getInput().getAuDesc().replace("-", "") + "\n";
        }
        if (!TextUtils.isEmpty(estimateModel.getProject())) {
            des += " " + estimateModel.getProject() + " ";
        }
        if (!TextUtils.isEmpty(estimateModel.getLocality())) {
            des += "in " + estimateModel.getLocality();
        }
        // An empty description hides the line instead of leaving a blank space.
        if (!TextUtils.isEmpty(des)) {
            txt_pro_des.setText(des);
        } else {
            txt_pro_des.setVisibility(View.GONE);
        }
        
        // This is the branch taken when both prices have text, and it uses both values. The
        // minimum's unit is dropped when the maximum has it. For example "50 Lac" with a maximum
        // of "60 Lac" gives "₹ 50 - 60 Lac", and "95 Lac" with "1.05 Cr" gives "₹ 95 Lac - 1.05 Cr".
        if (CommonUtility.isNotEmpty(estimateModel.getEstMinPrc()) && CommonUtility.isNotEmpty(estimateModel.getEstMaxPrc())) {
            String[] splitstr = estimateModel.getEstMinPrc().split(" ");
            String min_price = estimateModel.getEstMaxPrc().endsWith(" " + splitstr[splitstr.length - 1]) ? splitstr[0] : estimateModel.getEstMinPrc();
            min_price += " - " + estimateModel.getEstMaxPrc();
            min_price = Html.fromHtml("&#8377; ") + min_price;
            txt_price_est.setText(min_price);
        } else {
            if (CommonUtility.isNotEmpty(estimateModel.getEstMinPrc())) {
                String estimated_price = "" + Html.fromHtml("&#8377; ") + estimateModel.getEstMinPrc();
                txt_price_est.setText(estimated_price);
            } else {
                if (CommonUtility.isNotEmpty(estimateModel.getEstMaxPrc())) {
                    String estimated_price = "" + Html.fromHtml("&#8377; ") + estimateModel.getEstMaxPrc();
                    txt_price_est.setText(estimated_price);
                }
            }
        }
        if (!TextUtils.isEmpty(estimateModel.getPrcbfr().getBscprc())) {
            ll_ibasic_price.setVisibility(View.VISIBLE);
            String base_price = "" + Html.fromHtml("&#8377; ") + estimateModel.getPrcbfr().getBscprc();
            txt_ibasic_price.setText(base_price);
        } else {
            ll_ibasic_price.setVisibility(View.VISIBLE);
        }
        // Each of the following rows is shown only when its value has text, with the rupee sign
        // prefixed; an empty value hides the row.
        if (!TextUtils.isEmpty(estimateModel.getPrcbfr().getCarprc())) {
            ll_iopenCarparking.setVisibility(View.VISIBLE);
            String price = "" + Html.fromHtml("&#8377; ") + estimateModel.getPrcbfr().getCarprc();
            txt_iopenCarparking.setText(price);
        } else {
            ll_iopenCarparking.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(estimateModel.getPrcbfr().getFlrprc())) {
            ll_ifloorplc.setVisibility(View.VISIBLE);
            String price = "" + Html.fromHtml("&#8377; ") + estimateModel.getPrcbfr().getFlrprc();
            txt_ifloorplc.setText(price);
        } else {
            ll_ifloorplc.setVisibility(View.GONE);
        }
        
        // The corner/facing row is filled from getPoolprc().
        if (!TextUtils.isEmpty(estimateModel.getPrcbfr().getPoolprc())) {
            ll_icorner_facingplc.setVisibility(View.VISIBLE);
            String price = "" + Html.fromHtml("&#8377; ") + estimateModel.getPrcbfr().getPoolprc();
            txt_icorner_facingplc.setText(price);
        } else {
            ll_icorner_facingplc.setVisibility(View.GONE);
        }

        // getEstprc() fills the all-inclusive row.
        if (!TextUtils.isEmpty(estimateModel.getPrcbfr().getEstprc())) {
            ll_iAll_InclusivePrice.setVisibility(View.VISIBLE);
            String price = "" + Html.fromHtml("&#8377; ") + estimateModel.getPrcbfr().getEstprc();
            txt_iAll_InclusivePrice.setText(price);
        } else {
            ll_iAll_InclusivePrice.setVisibility(View.GONE);
        }

        // The dialog is not cancelable, so this close icon is the way to dismiss it.
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dTemp.cancel();
            }
        });
        dTemp.show();
    }

    /**
     * Builds one recent-search row from the model: a price text shaped like the breakup dialog's
     * range without the rupee sign, a bedroom and area summary, floor, parking count, facing text,
     * the project or locality name, and the image URL for "psm" estimates. Nothing is saved when
     * the input is null.
     */
    private void saveSearchInDB(EstimateModel emodel) {
        String bhk = "";
        String car_park = "";
        String floor = "";
        String price = "";
        String item = "";
        Input input = emodel.getInput();
        // For "50 Lac" and "60 Lac" this stores "50 - 60 Lac"; when the units differ, as with "95
        // Lac" and "1.05 Cr", the minimum keeps its unit.
        if (CommonUtility.isNotEmpty(emodel.getEstMinPrc()) && CommonUtility.isNotEmpty(emodel.getEstMaxPrc())) {
            String[] splitstr = emodel.getEstMinPrc().split(" ");
            price = emodel.getEstMaxPrc().endsWith(" " + splitstr[splitstr.length - 1]) ? splitstr[0] : emodel.getEstMinPrc();
            price += " - " + emodel.getEstMaxPrc();
        } else {
            if (CommonUtility.isNotEmpty(emodel.getEstMinPrc())) {
                price = emodel.getEstMinPrc();
            } else {
                if (CommonUtility.isNotEmpty(emodel.getEstMaxPrc())) {
                    price = emodel.getEstMaxPrc();
                }
            }
        }

        if (input != null) {
            // Flats (code "10002", as getPropertyType maps it) always get a "BHK" phrase; other
            // types get one only when the bedroom code maps to a count.
            if (input.getPty().equalsIgnoreCase("10002")) {
                if (input.getArea() > 0) {
                    String carpetDescription = "";
                    int min = input.getArea();
                    int max = input.getAreamx();
                    String bd_area = "";
                    // Both bounds give a range, one bound gives that value alone. With no server
                    // type text, area 1000, max 1200 and unit text "sq-ft", a flat with code 11701
                    // becomes "2 BHK Flat 1000 - 1200 sqft".
                    if (min > 0 && max > 0) {
                        bd_area = min + " - " + max;
                    } else {
                        if (min > 0)
                            bd_area = "" + min;
                        else if (max > 0)
                            bd_area = "" + max;
                    }
                    try {
                        if (input.getAuDesc() != null) {
                            carpetDescription = input.getAuDesc().replace("-", "");
                        }
                    } catch (Exception ex) {
                    }
                    bhk = getBedRoom(input.getBd()) + " BHK " + getPropertyType(input.getPty()) + " " + bd_area + " " + carpetDescription;
                } else {
                    bhk = getBedRoom(input.getBd()) + " BHK " + getPropertyType(input.getPty());
                }
            } else {
                // Non-flat path. If the bedroom code maps to nothing, the summary starts with the
                // type label instead, so a plot with area 500, no maximum and unit text "sq-yd"
                // becomes "Plot 500 sqyd".
                String carpetDescription = "";
                String bd_area = "";
                String propertyType = getPropertyType(input.getPty());
                bhk = getBedRoom(input.getBd());
                bhk = bhk.trim();
                if (input.getArea() > 0) {
                    int min = input.getArea();
                    int max = input.getAreamx();
                    if (min > 0 && max > 0) {
                        bd_area = min + " - " + max;
                    } else {
                        if (min > 0)
                            bd_area = min + "";
                        else if (max > 0)
                            bd_area = max + "";
                    }
                    try {
                        if (input.getAuDesc() != null) {
                            carpetDescription = input.getAuDesc().replace("-", "");
                        }
                    } catch (Exception ex) {
                    }
                }

                if (bhk.length() > 0) {

                    bhk = bhk + " BHK " + getPropertyType(input.getPty()) + " " + bd_area + " " + carpetDescription;
                } else {
                    bhk = propertyType + " " + bd_area + " " + carpetDescription;
                }
            }

            // The floor is stored as the code minus 11201 and only when positive, so 11205 stores
            // "4" and 11201 stores nothing.
            if (input.getFlr() - 11201 > 0) {
                floor = (input.getFlr() - 11201) + "";
            }

            // Open and covered parking are summed: 1 open and 2 covered store "3 Parking"; a total
            // of 0 stores nothing.
            int totalPark = input.getOppar() + input.getCopar();
            if (totalPark > 0) {
                car_park = totalPark + " Parking";
            }

            item = getFac(input.getFac());
            RecentSearchTable table = new RecentSearchTable(this);

            // The project name wins over the locality, and a name of only spaces counts as
            // missing.
            String projectname = "";
            if (emodel.getProject() != null && emodel.getProject().trim().length() > 0) {
                projectname = emodel.getProject();
            } else if (emodel.getLocality() != null && emodel.getLocality().trim().length() > 0) {
                projectname = emodel.getLocality();
            }
            // The image URL is saved only for "psm" estimates with a non-empty URL; other rows get
            // "".
            if ("psm".equals(emodel.getInput().getTy()) && !TextUtils.isEmpty(emodel.getImgUrl())) {
                table.insert(projectname, bhk, floor, car_park, item, price, emodel.getPid(), CommonUtility.getDateTime(), emodel.getInput().getTy(), emodel.getInput().getTyrf(), emodel.getImgUrl());
            } else {
                table.insert(projectname, bhk, floor, car_park, item, price, emodel.getPid(), CommonUtility.getDateTime(), emodel.getInput().getTy(), emodel.getInput().getTyrf(), "");
            }
        }
    }

    /**
     * Appends one phrase per facing code found anywhere in fac, in the fixed order garden, pool,
     * road, each prefixed by ", ". For "10087,10085" the result is ", Garden Facing, Road Facing";
     * null or empty input gives "". Callers strip or keep the leading comma as they need.
     */
    private String getFac(String fac) {
        String item = "";
        if (fac != null && fac.length() != 0) {
            if (fac.contains("10085")) {
                item += ", Garden Facing";
            }
            if (fac.contains("10086")) {
                item += ", Pool Facing";
            }
            if (fac.contains("10087")) {
                item += ", Road Facing";
            }
        }
        return item;
    }

    /**
     * Prefers the server's property type text from the model for every code; only when that is
     * empty is the code mapped, with "10001" and "10017" both giving "House/Villa". An unmapped
     * code gives "", and a null code with empty server text throws, since a switch on a null
     * String does.
     */
    private String getPropertyType(String propety) {
        String propetyType = "";
        if (!TextUtils.isEmpty(estimateModel.getPropType())) {
            propetyType = estimateModel.getPropType();
        } else {
            switch (propety) {
                case "10002":
                    propetyType = "Flat";
                    break;
                case "10003":
                    propetyType = "Builder Floor";
                    break;
                case "10001":
                    propetyType = "House/Villa";
                    break;
                case "10017":
                    propetyType = "House/Villa";
                    break;
                case "10000":
                    propetyType = "Plot";
                    break;
            }
        }
        return propetyType;
    }

    /**
     * Builds the price feedback dialog shown when the countdown ends. Three choices set
     * feedback_status and swap the icons; high and low also reveal the price entry and reset the
     * unit to lac, while ok hides it and clears the unit. Submit requires a choice, converts an
     * optional typed price to a whole amount and sends it through initiateNetworkRequest; the
     * dialog stays open until the response reports success.
     */
    private void goToFeedbackDialog() {
        final Dialog dTemp = new Dialog(this);
        dTemp.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dTemp.setContentView(R.layout.dialog_feedback);
        dTemp.setCancelable(false);
        dTemp.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dTemp.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams windowLayoutParam = this.getWindow().getAttributes();
        windowLayoutParam.dimAmount = .7f;
        this.getWindow().setAttributes(windowLayoutParam);
        sendGAScreen("Feedback Screen");
        final TextView txt_feedback_submit = (TextView) dTemp.findViewById(R.id.txt_feedback_submit);
        TextView txt_cross = (TextView) dTemp.findViewById(R.id.txt_cross);
        TextView txt_rs = (TextView) dTemp.findViewById(R.id.txt_rs);
        final TextView price_feedback_des = (TextView) dTemp.findViewById(R.id.price_feedback_des);
        TextView num_to_word = (TextView) dTemp.findViewById(R.id.num_to_word);
        EditText edt_feedback_price = (EditText) dTemp.findViewById(R.id.edt_feedback_price);
        LinearLayout ll_feedback_itsok = (LinearLayout) dTemp.findViewById(R.id.ll_feedback_itsok);
        LinearLayout ll_feedback_high = (LinearLayout) dTemp.findViewById(R.id.ll_feedback_high);
        LinearLayout ll_feedback_low = (LinearLayout) dTemp.findViewById(R.id.ll_feedback_low);
        final LinearLayout ll_feedback_price = (LinearLayout) dTemp.findViewById(R.id.ll_feedback_price);
        final ImageView img_feedback_high = (ImageView) dTemp.findViewById(R.id.img_feedback_high);
        final ImageView img_feedback_low = (ImageView) dTemp.findViewById(R.id.img_feedback_low);
        final ImageView img_feedback_istok = (ImageView) dTemp.findViewById(R.id.img_feedback_istok);
        final Spinner spinner_unit = (Spinner) dTemp.findViewById(R.id.spinner_unit);
        // Creating adapter for spinner
        List<String> categories = new ArrayList<String>();
        // Order matters: spinner positions 0, 1 and 2 are lac, thousand and crore, and
        // setSelection(0) in the high and low handlers relies on lac being first.
        categories.add("Lac");
        categories.add("Thousand");
        categories.add("Crore");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories);
        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_unit.setAdapter(dataAdapter);
        spinner_unit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // On selecting a spinner item
                String item = parent.getItemAtPosition(position).toString();

                // Maps the label to the unit code that the submit handler turns into a multiplier;
                // matching by label keeps this mapping independent of list order.
                switch (item) {
                    case "Lac":
                        price_feedback_value = "1";
                        break;
                    case "Thousand":
                        price_feedback_value = "2";
                        break;
                    case "Crore":
                        price_feedback_value = "3";
                        break;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        txt_rs.setText(Html.fromHtml("&#8377;"));
        txt_cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendGAEvent("User Price Feedback Popup", "close button click", "");
                dTemp.dismiss();
            }
        });
        txt_feedback_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no choice made, the dialog stays open and shows "Please select option."
                if (feedback_status.length() > 0) {
                    sendGAEvent("User Price Feedback Popup", "user price feedback submit", "feedback_status " + FeedbackDialogGA(feedback_status));
                    CommonUtility.closekeyboard(RedEstimateActivity.this, txt_feedback_submit);
                    StringBuilder sb = new StringBuilder();
                    sb.append(URLContants.SEND_EEEDBACK_URL);
                    sb.append("pid=" + estimateModel.getPid());
                    sb.append("&fdid=" + feedback_status);
                    // The price is optional: blank text sends only pid and fdid. With the ok
                    // choice the unit is empty, so no amount is sent even if text was typed
                    // earlier.
                    if (!TextUtils.isEmpty(edt_feedback_price.getText().toString().trim())) {
                        try {
                            if (price_feedback_value.equals("1")) {
                                // Example: "2.5" with Lac selected sends eprcuser=250000. A float
                                // holds about seven significant digits, so large crore amounts can
                                // lose precision in the last digits. Input that is not a number,
                                // such as a lone ".", is refused with a message and nothing is sent.
                                float price = Float.parseFloat(edt_feedback_price.getText().toString().trim());
                                sb.append("&eprcuser=" + (int) (price * 100000));
                            } else if (price_feedback_value.equals("2")) {
                                // Thousand: "3.5" sends eprcuser=3500.
                                float price = Float.parseFloat(edt_feedback_price.getText().toString().trim());
                                sb.append("&eprcuser=" + (int) (price * 1000));
                            } else if (price_feedback_value.equals("3")) {
                                // Crore: "1.2" sends eprcuser=12000000, after float rounding and
                                // truncation toward zero by the int cast.
                                float price = Float.parseFloat(edt_feedback_price.getText().toString().trim());
                                sb.append("&eprcuser=" + (int) (price * 10000000));
                            }
                        } catch (NumberFormatException e) {
                            CommonUtility.showErrorMessageToast(RedEstimateActivity.this, "Please enter a valid price.");
                            return;
                        }
                    }
                    // Sent as feedback type 0; the feedback dialog is passed so the response can
                    // close it on success.
                    initiateNetworkRequest(dTemp, sb.toString(), 0);
                } else {
                    CommonUtility.showErrorMessageToast(RedEstimateActivity.this, "Please select option.");
                }
            }
        });
        ll_feedback_high.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting position 0 may fire onItemSelected, which writes the same "1" set on
                // the next line, so the unit is lac either way.
                spinner_unit.setSelection(0);
                price_feedback_value = "1";
                price_feedback_des.setVisibility(View.VISIBLE);
                ll_feedback_price.setVisibility(View.VISIBLE);
                feedback_status = "30196";
                img_feedback_high.setImageResource(R.drawable.price_high_active);
                img_feedback_low.setImageResource(R.drawable.price_low);
                img_feedback_istok.setImageResource(R.drawable.ok_icon);
            }
        });
        ll_feedback_low.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinner_unit.setSelection(0);
                price_feedback_value = "1";
                price_feedback_des.setVisibility(View.VISIBLE);
                ll_feedback_price.setVisibility(View.VISIBLE);
                feedback_status = "30197";
                img_feedback_high.setImageResource(R.drawable.price_high);
                img_feedback_low.setImageResource(R.drawable.price_low_active);
                img_feedback_istok.setImageResource(R.drawable.ok_icon);
            }
        });
        // The ok choice clears the unit and hides price entry; its status code also drives the
        // rate/share follow-up after a successful send.
        ll_feedback_itsok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                price_feedback_value = "";
                price_feedback_des.setVisibility(View.GONE);
                ll_feedback_price.setVisibility(View.GONE);
                feedback_status = "30198";
                img_feedback_high.setImageResource(R.drawable.price_high);
                img_feedback_low.setImageResource(R.drawable.price_low);
                img_feedback_istok.setImageResource(R.drawable.ok_icon_active);
            }
        });
        // Show is wrapped so a failure to add the window, as when the activity is already
        // finishing when the countdown ends, is swallowed instead of crashing.
        try {
            dTemp.show();
        } catch (Exception ex) {

        }
    }

    /**
     * Turns a feedback code into the label sent with sendGAEvent; an unknown code gives "".
     */
    private String FeedbackDialogGA(String price_feedback) {
        String value = "";
        switch (price_feedback) {
            case "30196":
                value = "HIGH";
                break;
            case "30197":
                value = "LOW";
                break;
            case "30198":
                value = "ITSOK";
                break;

        }
        return value;
    }

    /**
     * Reopens the property form with the current input. When this screen came from the form, the
     * input goes back through setResult(3002) and the screen finishes; otherwise
     * PropDetailActivity is started fresh, also given a one-item list with the property type label
     * when that label is not empty.
     */
    private void sendDataToPropertyForm() {
        if (fromWhere) {
            Intent intent = new Intent();
            intent.putExtra("model", estimateModel.getInput());
            intent.putExtra("from", 2001);
            // locname is chosen in the same order on both paths.
            if (CommonUtility.isNotEmpty(estimateModel.getProject())) {
                intent.putExtra("locname", estimateModel.getProject());
            } else if (!CommonUtility.isNotEmpty(estimateModel.getLocality())) {
                intent.putExtra("locname", "");
            } else {
                intent.putExtra("locname", estimateModel.getLocality());
            }
            setResult(3002, intent);
            finish();
        } else {
            // A failure while building or starting the intent is reported through sendGAEvent, and
            // the screen stays as it is.
            try {
                Intent intent = new Intent(RedEstimateActivity.this, PropDetailActivity.class);
                intent.putExtra("model", estimateModel.getInput());
                intent.putExtra("from", 2001);
                if (CommonUtility.isNotEmpty(estimateModel.getProject())) {
                    intent.putExtra("locname", estimateModel.getProject());
                } else if (!CommonUtility.isNotEmpty(estimateModel.getLocality())) {
                    intent.putExtra("locname", "");
                } else {
                    intent.putExtra("locname", estimateModel.getLocality());
                }
                ArrayList<String> list = new ArrayList<>();
                String property = getPropertyType(estimateModel.getInput().getPty());
                if (property != null && property.length() > 0) {
                    list.add(property);
                    intent.putStringArrayListExtra("list", list);

                }

                startActivity(intent);
            } catch (Exception e) {
                sendGAEvent("Estimate Screen Error", "error in opening property form", "");
            }

        }
    }

    /**
     * Forwards to the application's trackEvent; every event in this class goes through here.
     */
    private void sendGAEvent(String category, String action, String label) {
        HomeWorthApplication.getInstance().trackEvent(category, action, label);
    }

    /**
     * Forwards a screen name to the application's trackScreenView.
     */
    private void sendGAScreen(String screenName) {
        HomeWorthApplication.getInstance().trackScreenView(screenName);
    }

    /**
     * Titles the listing, sub-locality, demand, trend and see-all labels after the entity:
     * "project, locality" when both exist, else the project, else the locality, else no name.
     * Listing counts from the 101 response choose the wording, "1" giving "Property" and any other
     * text "Properties". Then the sale and rent rows are filled, or their cards hidden when the
     * lists are empty.
     */
    private void setBuyRentData() {

        if (CommonUtility.isNotEmpty(estimateModel.getProject()) && CommonUtility.isNotEmpty(estimateModel.getLocality())) {
            String entity = estimateModel.getProject() + ", " + estimateModel.getLocality();
            entityName = entity;
            // For rent count "3", project Skyline and locality Oakwood this sets "3 Properties for
            // Rent in Skyline, Oakwood"; an empty count drops the number.
            if (!TextUtils.isEmpty(pollQuestion.getRCount())) {
                if ("1".equals(pollQuestion.getRCount())) {
                    txt_prent_title.setText(pollQuestion.getRCount() + " Property for Rent in " + entity);

                } else {
                    txt_prent_title.setText(pollQuestion.getRCount() + " Properties for Rent in " + entity);
                }
            } else {
                txt_prent_title.setText("Property for Rent in " + entity);
            }
            if (!TextUtils.isEmpty(pollQuestion.getBCount())) {
                if ("1".equals(pollQuestion.getBCount())) {
                    txt_psale_title.setText(pollQuestion.getBCount() + " Property for Sale in " + entity);

                } else {
                    txt_psale_title.setText(pollQuestion.getBCount() + " Properties for Sale in " + entity);
                }
            } else {
                txt_psale_title.setText("Property for Sale in " + entity);
            }
            txt_sub_loc_title.setText("Estimated value for Sub-Localities of " + entity);
            txt_est_demand_title.setText("Demand for " + entity);
            txt_price_trend_label.setText("Price Trends in " + entity);
            txt_project_see_all.setText("See Projects in " + entity);

        } else {
            if (CommonUtility.isNotEmpty(estimateModel.getProject())) {
                entityName = estimateModel.getProject();
                if (!TextUtils.isEmpty(pollQuestion.getRCount())) {
                    if ("1".equals(pollQuestion.getRCount())) {
                        txt_prent_title.setText(pollQuestion.getRCount() + " Property for Rent in " + estimateModel.getProject());

                    } else {
                        txt_prent_title.setText(pollQuestion.getRCount() + " Properties for Rent in " + estimateModel.getProject());
                    }
                } else {
                    txt_prent_title.setText("Property for Rent in " + estimateModel.getProject());
                }
                if (!TextUtils.isEmpty(pollQuestion.getBCount())) {
                    if ("1".equals(pollQuestion.getBCount())) {
                        txt_psale_title.setText(pollQuestion.getBCount() + " Property for Sale in " + estimateModel.getProject());

                    } else {
                        txt_psale_title.setText(pollQuestion.getBCount() + " Properties for Sale in " + estimateModel.getProject());
                    }
                } else {
                    txt_psale_title.setText("Property for Sale in " + estimateModel.getProject());
                }
                txt_sub_loc_title.setText("Estimated value for Sub-Localities of " + estimateModel.getProject());
                txt_est_demand_title.setText("Demand for " + estimateModel.getProject());
                txt_price_trend_label.setText("Price Trends in " + estimateModel.getProject());
                txt_project_see_all.setText("See Projects in " + estimateModel.getProject());

            } else if (!CommonUtility.isNotEmpty(estimateModel.getLocality())) {
                // No name is available here, so the titles drop the "in ..." part and entityName
                // keeps its earlier value.
                if (!TextUtils.isEmpty(pollQuestion.getRCount())) {
                    if ("1".equals(pollQuestion.getRCount())) {
                        txt_prent_title.setText(pollQuestion.getRCount() + " Property for Rent");

                    } else {
                        txt_prent_title.setText(pollQuestion.getRCount() + " Properties for Rent");
                    }
                } else {
                    txt_prent_title.setText("Property for Rent");
                }
                if (!TextUtils.isEmpty(pollQuestion.getBCount())) {
                    if ("1".equals(pollQuestion.getBCount())) {
                        txt_psale_title.setText(pollQuestion.getBCount() + " Property for Sale");
                    } else {
                        txt_psale_title.setText(pollQuestion.getBCount() + " Properties for Sale");
                    }
                } else {
                    txt_psale_title.setText("Property for Sale");
                }
                txt_sub_loc_title.setText("Estimated value for Sub-Localities");
                txt_est_demand_title.setText("Demand for");
                txt_price_trend_label.setText("Price Trends in ");
                txt_project_see_all.setText("See All Projects");

            } else {
                entityName = estimateModel.getLocality();
                if (!TextUtils.isEmpty(pollQuestion.getRCount())) {
                    if ("1".equals(pollQuestion.getRCount())) {
                        txt_prent_title.setText(pollQuestion.getRCount() + " Property for Rent in " + estimateModel.getLocality());

                    } else {
                        txt_prent_title.setText(pollQuestion.getRCount() + " Properties for Rent in " + estimateModel.getLocality());
                    }
                } else {
                    txt_prent_title.setText("Property for Rent in " + estimateModel.getLocality());
                }
                if (!TextUtils.isEmpty(pollQuestion.getBCount())) {
                    if ("1".equals(pollQuestion.getBCount())) {
                        txt_psale_title.setText(pollQuestion.getBCount() + " Property for Sale in " + estimateModel.getLocality());

                    } else {
                        txt_psale_title.setText(pollQuestion.getBCount() + " Properties for Sale in " + estimateModel.getLocality());
                    }
                } else {
                    txt_psale_title.setText("Property for Sale in " + estimateModel.getLocality());
                }
                txt_sub_loc_title.setText("Estimated value for Sub-Localities of " + estimateModel.getLocality());
                txt_est_demand_title.setText("Demand for " + estimateModel.getLocality());
                txt_price_trend_label.setText("Price Trends in " + estimateModel.getLocality());
                txt_project_see_all.setText("See Projects in " + estimateModel.getLocality());
            }
        }
        // The see-all link is set visible when the model has a sale URL and hidden otherwise, so
        // the custom tab it opens gets a URL with text.
        if (pollQuestion.getBList() != null && pollQuestion.getBList().size() > 0) {
            if (CommonUtility.isNotEmpty(estimateModel.getSaleUrl())) {
                ll_psale_see_all.setVisibility(View.VISIBLE);
            } else {
                ll_psale_see_all.setVisibility(View.GONE);
            }
            initSaleViewPager(pollQuestion.getBList());
            txt_psale_title.setVisibility(View.VISIBLE);
        } else {
            txt_psale_title.setVisibility(View.GONE);
            card_property_sale.setVisibility(View.GONE);
        }
        // Same rule for rent, using the rent URL.
        if (pollQuestion.getRList() != null && pollQuestion.getRList().size() > 0) {
            if (CommonUtility.isNotEmpty(estimateModel.getRentUrl())) {
                ll_prent_see_all.setVisibility(View.VISIBLE);
            } else {
                ll_prent_see_all.setVisibility(View.GONE);
            }
            initRentViewPager(pollQuestion.getRList());
            txt_prent_title.setVisibility(View.VISIBLE);
        } else {
            txt_prent_title.setVisibility(View.GONE);
            card_property_rent.setVisibility(View.GONE);
        }

    }

    /**
     * Feeds the trend list to the chart: x labels are month and year joined with "/", and each y
     * value is avgPr parsed as a float at index i, so list order is plotted order. avgPr must be
     * numeric text, since Float.parseFloat throws otherwise.
     */
    private void setData(ArrayList<Trend> trend) {

        ArrayList<String> xVals = new ArrayList();
        for (int j = 0; j < trend.size(); j++) {
            String name = trend.get(j).getMnth() + "/" + trend.get(j).getYr();
            xVals.add(name);
        }

        ArrayList<Entry> yVals1 = new ArrayList();

        for (int i = 0; i < trend.size(); i++) {
            float val = Float.parseFloat(trend.get(i).getAvgPr());
            yVals1.add(new Entry(val, i));
        }

        // create a dataset and give it a type
        LineDataSet set1 = new LineDataSet(yVals1, "kmd");
        // Point labels use the same whole-number comma format as the y-axis.
        set1.setValueFormatter(new ValueFormatter() {

            @Override
            public String getFormattedValue(float value, Entry paramEntry, int paramInt, ViewPortHandler paramViewPortHandler) {
                DecimalFormat mFormat = new DecimalFormat("#,##,##,###");
                return mFormat.format(value);
            }
        });
        set1.setLineWidth(1.5f);
        set1.setCircleRadius(4.0f);
        set1.setColor(getResources().getColor(R.color.colorPrimaryDark));
        set1.setCircleColor(getResources().getColor(R.color.colorPrimaryDark));
        // The dataset label does not show, because setDataSecondEstApi disables the legend right
        // after this call.
        LineData data = new LineData(xVals, set1);
        mChart.setData(data);
    }

    /**
     * Fills up to three fixed cards from the nearby-project list. All three are first made
     * INVISIBLE, keeping their space, and each index 0 to 2 then shows its card; items past index
     * 2 are ignored. An empty name, locality or price leaves the layout's text, and an empty image
     * URL shows the no-image drawable on the image background colour.
     */
    private void setDataHighDemandStaggered(HighDemandList highDemandList) {
        card_view1.setVisibility(View.INVISIBLE);
        card_view2.setVisibility(View.INVISIBLE);
        card_view3.setVisibility(View.INVISIBLE);
        for (int i = 0; i < highDemandList.getResult().size(); i++) {
            HighDemendItem highDemendItem = highDemandList.getResult().get(i);
            ImageLoader mImageLoader = HomeWorthApplication.getInstance().getImageLoader();
            switch (i) {

                case 0:
                    card_view1.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(highDemendItem.getPname())) {
                        txt_project_name1.setText(highDemendItem.getPname());
                    }
                    if (!TextUtils.isEmpty(highDemendItem.getLname())) {
                        txt_locality1.setText("in " + highDemendItem.getLname());
                    }
                    if (!TextUtils.isEmpty(highDemendItem.getPrcrng())) {
                        txt_price1.setText(Html.fromHtml("&#8377; " + highDemendItem.getPrcrng()));

                    }
                    if (!TextUtils.isEmpty(highDemendItem.getImgUrl())) {
                        img_card1.setDefaultImageResId(R.drawable.loading_image);
                        img_card1.setErrorImageResId(R.drawable.no_image_long);
                        img_card1.setImageUrl(highDemendItem.getImgUrl(), mImageLoader);
                        // Only the first card forces FIT_XY; the other two keep the scale type
                        // from the layout.
                        img_card1.setScaleType(ImageView.ScaleType.FIT_XY);

                    } else {
                        img_card1.setBackgroundColor(getResources().getColor(R.color.img_bg));
                        img_card1.setImageResource(R.drawable.no_image_long);

                    }
                    break;
                case 1:
                    card_view2.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(highDemendItem.getPname())) {
                        txt_project_name2.setText(highDemendItem.getPname());
                    }
                    if (!TextUtils.isEmpty(highDemendItem.getLname())) {
                        txt_locality2.setText("in " + highDemendItem.getLname());
                    }
                    if (!TextUtils.isEmpty(highDemendItem.getPrcrng())) {
                        txt_price2.setText(Html.fromHtml("&#8377; " + highDemendItem.getPrcrng()));

                    }
                    if (!TextUtils.isEmpty(highDemendItem.getImgUrl())) {
                        img_card2.setDefaultImageResId(R.drawable.loading_image);
                        img_card2.setErrorImageResId(R.drawable.no_image_long);
                        img_card2.setImageUrl(highDemendItem.getImgUrl(), mImageLoader);


                    } else {
                        img_card2.setBackgroundColor(getResources().getColor(R.color.img_bg));
                        img_card2.setImageResource(R.drawable.no_image_long);
                    }
                    break;
                case 2:
                    card_view3.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(highDemendItem.getPname())) {
                        txt_project_name3.setText(highDemendItem.getPname());
                    }
                    if (!TextUtils.isEmpty(highDemendItem.getLname())) {
                        txt_locality3.setText("in " + highDemendItem.getLname());
                    }
                    if (!TextUtils.isEmpty(highDemendItem.getPrcrng())) {
                        txt_price3.setText(Html.fromHtml("&#8377; " + highDemendItem.getPrcrng()));

                    }
                    if (!TextUtils.isEmpty(highDemendItem.getImgUrl())) {
                        img_card3.setDefaultImageResId(R.drawable.loading_image);
                        img_card3.setErrorImageResId(R.drawable.no_image_long);
                        img_card3.setImageUrl(highDemendItem.getImgUrl(), mImageLoader);

                    } else {
                        img_card3.setBackgroundColor(getResources().getColor(R.color.img_bg));
                        img_card3.setImageResource(R.drawable.no_image_long);

                    }
                    break;
            }
        }
    }

    /**
     * Draws everything the EstimateModel alone can supply: follow state, growth values, the price
     * bifurcation icon, header image, price range, accuracy, description, floor/parking/facing
     * detail and demand rows. A field with no text hides its view instead of leaving it blank.
     */
    private void setDataInUI() {
        if (estimateModel.isNotificationKey()) {
            sendGAEvent("Estimate screen", "Follow/Unfollow at Landing Time", "FOLLOWING");
            follow = true;
            Drawable unfollow_back = getResources().getDrawable(R.drawable.tick);
            txt_follow.setText("FOLLOWING");
            txt_follow.setCompoundDrawablesWithIntrinsicBounds(unfollow_back, null, null, null);
        } else {
            sendGAEvent("Estimate screen", "Follow/Unfollow at Landing Time", "FOLLOW");
            follow = false;
            txt_follow.setText("FOLLOW");
            txt_follow.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        if (estimateModel.isgrowth()) {
            ll_growth.setVisibility(View.VISIBLE);
        } else {
            ll_growth.setVisibility(View.GONE);
        }
        
        // The bifurcation icon, and with it priceBifurcationDialog, is available only when the
        // model's flag is exactly "Y".
        if(!TextUtils.isEmpty(estimateModel.getHasprc()) && "Y".equals(estimateModel.getHasprc())){
            img_price_bifurcation.setVisibility(View.VISIBLE);
        }else{
            img_price_bifurcation.setVisibility(View.GONE);
        }
        

        // A URL containing "no_image" is treated like no URL, and the default header drawable
        // stays.
        if (!TextUtils.isEmpty(estimateModel.getImgUrl()) && !estimateModel.getImgUrl().contains("no_image")) {
            ImageLoader mImageLoader = HomeWorthApplication.getInstance().getImageLoader();
            img_estimate_property.setDefaultImageResId(R.drawable.estimate_top);
            img_estimate_property.setErrorImageResId(R.drawable.estimate_top);
            img_estimate_property.setImageUrl(estimateModel.getImgUrl(), mImageLoader);
        } else {
            img_estimate_property.setDefaultImageResId(R.drawable.estimate_top);
        }
        if (!CommonUtility.isNotEmpty(estimateModel.getPriceTrendUrl())) {
            txt_see_all.setVisibility(View.GONE);
        }

        Drawable reDarrow = getResources().getDrawable(R.drawable.down_red_arrow);
        Drawable greenuparrow = getResources().getDrawable(R.drawable.up_green_arrow);

        // A leading '-' is stripped and shown as the red down arrow: "-3.2 %" shows "3.2 %" with
        // the red arrow, while "4 %" shows as is with the green up arrow. An empty value hides the
        // expected-growth row.
        if (CommonUtility.isNotEmpty(estimateModel.getExpgrth())) {
            if (estimateModel.getExpgrth().startsWith("-")) {
                String expgrth = estimateModel.getExpgrth();
                String newexpgrth = expgrth.substring(1, expgrth.length());
                txt_expgrowth.setText(newexpgrth);
                txt_expgrowth.setCompoundDrawablesWithIntrinsicBounds(reDarrow, null, null, null);

            } else {
                txt_expgrowth.setCompoundDrawablesWithIntrinsicBounds(greenuparrow, null, null, null);
                txt_expgrowth.setText(estimateModel.getExpgrth());
            }

        } else {
            ll_expgrowth.setVisibility(View.GONE);
        }
        if (CommonUtility.isNotEmpty(estimateModel.getGrth())) {

            if (estimateModel.getGrth().startsWith("-")) {
                // Zero written as "0 %", "0.0 %" or "0.00 %", with or without the minus, hides the
                // number and shows the no-change text; any other spelling counts as a change and
                // shows the change text.
                if (estimateModel.getGrth().equals("-0 %") || estimateModel.getGrth().equals("-0.0 %") || estimateModel.getGrth().equals("-0.00 %")) {
                    txt_growth.setVisibility(View.INVISIBLE);
                    txt_growth_level.setText(R.string.price_nochange);
                } else {
                    txt_growth.setVisibility(View.VISIBLE);
                    txt_growth_level.setText(R.string.price_change);
                }
                String grth = estimateModel.getGrth();
                String newgrth = grth.substring(1, grth.length());
                txt_growth.setText(newgrth);
                txt_growth.setCompoundDrawablesWithIntrinsicBounds(reDarrow, null, null, null);

            } else {
                if (estimateModel.getGrth().equals("0 %") || estimateModel.getGrth().equals("0.0 %") || estimateModel.getGrth().equals("0.00 %")) {
                    txt_growth.setVisibility(View.INVISIBLE);
                    txt_growth_level.setText(R.string.price_nochange);
                } else {
                    txt_growth.setVisibility(View.VISIBLE);
                    txt_growth_level.setText(R.string.price_change);
                }
                txt_growth.setText(estimateModel.getGrth());
                txt_growth.setCompoundDrawablesWithIntrinsicBounds(greenuparrow, null, null, null);
            }
        } else {
            ll_growth.setVisibility(View.GONE);
        }

        // Range text for the header: if both prices carry the same unit word, ignoring case, the
        // minimum's unit is dropped; otherwise it is kept. "50 Lac"/"60 lac" gives "₹ 50 - 60
        // lac", "95 Lac"/"1.05 Cr" gives "₹ 95 Lac - 1.05 Cr", and a bare "50" with "60 Lac" gives
        // "₹ 50 - 60 Lac".
        if (CommonUtility.isNotEmpty(estimateModel.getEstMinPrc()) && CommonUtility.isNotEmpty(estimateModel.getEstMaxPrc())) {
            String[] splitstr = estimateModel.getEstMinPrc().split(" ");
            String min_price = "" + splitstr[0];
            String[] splitMaxStr = estimateModel.getEstMaxPrc().split(" ");
            if (splitMaxStr.length > 1 && splitstr.length > 1 && !TextUtils.isEmpty(splitstr[1]) && !TextUtils.isEmpty(splitMaxStr[1]) && splitstr[1].equalsIgnoreCase(splitMaxStr[1])) {
                min_price += " - " + estimateModel.getEstMaxPrc();
            } else if (splitstr.length > 1) {
                min_price += " " + splitstr[1] + " - " + estimateModel.getEstMaxPrc();
            } else {
                min_price += " - " + estimateModel.getEstMaxPrc();
            }
            // Concatenation turns the Spanned from Html.fromHtml into plain text, leaving just the
            // rupee sign and a space.
            min_price = Html.fromHtml("&#8377; ") + min_price;
            txt_estimated_price.setText(min_price);
        } else {
            if (CommonUtility.isNotEmpty(estimateModel.getEstMinPrc())) {
                String estimated_price = "" + Html.fromHtml("&#8377; ") + estimateModel.getEstMinPrc();
                txt_estimated_price.setText(estimated_price);
            } else {
                if (CommonUtility.isNotEmpty(estimateModel.getEstMaxPrc())) {
                    String estimated_price = "" + Html.fromHtml("&#8377; ") + estimateModel.getEstMaxPrc();
                    txt_estimated_price.setText(estimated_price);
                } else {
                    txt_estimated_price.setVisibility(View.GONE);
                }
            }
        }

        if (CommonUtility.isNotEmpty(estimateModel.getAccNew())) {
            txt_estimated_accuracy1.setText(estimateModel.getAccNew());
        } else {
            txt_estimated_accuracy1.setVisibility(View.GONE);
        }

        // For server type "Flat", code 11701, area 1200 and unit "sq-ft" on a "psm" estimate in
        // Skyline, Oakwood this gives "Flat, 2BHK, 1200 sqft\n Skyline in Oakwood". Non-"psm"
        // estimates with a maximum area show "1200-1500" style ranges instead.
        String des = "";
        if (!TextUtils.isEmpty(estimateModel.getPropType())) {
            des += estimateModel.getPropType() + ", ";
        }
        if (estimateModel.getInput().getBd() > 0) {
            des += getBedRoom(estimateModel.getInput().getBd()) + "BHK, ";
        }
        if (estimateModel.getInput().getArea() > 0 && !TextUtils.isEmpty(estimateModel.getInput().getAuDesc())) {
            if ("psm".equals(estimateModel.getInput().getTy())) {
                des += estimateModel.getInput().getArea() + " " + estimateModel.getInput().getAuDesc().replace("-", "") + "\n";
            } else {
                if (estimateModel.getInput().getAreamx() > 0) {
                    des += estimateModel.getInput().getArea() + "-" + estimateModel.getInput().getAreamx() + " " + estimateModel.getInput().getAuDesc().replace("-", "") + "\n";
                } else {
                    des += estimateModel.getInput().getArea() + " " + estimateModel.getInput().getAuDesc().replace("-", "") + "\n";
                }
            }

        }
        if (!TextUtils.isEmpty(estimateModel.getProject())) {
            des += " " + estimateModel.getProject() + " ";
        }
        if (!TextUtils.isEmpty(estimateModel.getLocality())) {
            des += "in " + estimateModel.getLocality();
        }
        if (!TextUtils.isEmpty(des)) {
            if (des.startsWith(",")) {
                des = des.substring(1, des.length());
            }
            txt_est_prop_type.setText(des);

        } else {
            txt_est_prop_type.setVisibility(View.GONE);
        }
        // The floor is the code minus 11201, so 11212 gives "on 11th Floor"; codes at or below
        // 11201 add nothing. Parking parts join with ", ", and facing text from getFac brings its
        // own leading comma, which is cut when it starts the line, so facing 10085 alone gives "
        // Garden Facing".
        int floor = 0;
        String floors = "";
        if (estimateModel.getInput().getFlr() > 0) {
            floor = estimateModel.getInput().getFlr() - 11201;
            if (floor > 0) {
                floors = "on " + floor + getFloorSuffix(floor);
            }
        }
        if (estimateModel.getInput().getOppar() > 0) {
            if (floors.trim().length() > 0) {
                floors += ", ";
            }
            floors += "" + estimateModel.getInput().getOppar() + " Open Car Parking";
        }
        if (estimateModel.getInput().getCopar() > 0) {
            if (floors.trim().length() > 0) {
                floors += ", ";
            }
            floors += "" + estimateModel.getInput().getCopar() + " Covered Car Parking";
        }
        if (!TextUtils.isEmpty(estimateModel.getInput().getFac()) && !"0".equals(estimateModel.getInput().getFac())) {
            floors += getFac(estimateModel.getInput().getFac());
        }
        if (!TextUtils.isEmpty(floors)) {
            if (floors.startsWith(",")) {
                floors = floors.substring(1, floors.length());
            }
            txt_estimated_prop_detail.setText(floors);
        } else {
            txt_estimated_prop_detail.setVisibility(View.GONE);
        }

        // Each demand row hides with its own text; the card hides only when both are empty.
        if (CommonUtility.isNotEmpty(estimateModel.getRdmd())) {
            txt_est_demand_rent.setText(estimateModel.getRdmd());
        } else {
            txt_est_demand_rent.setVisibility(View.GONE);
            ll_demand_rent.setVisibility(View.GONE);
        }

        if (CommonUtility.isNotEmpty(estimateModel.getSdmd())) {
            txt_est_demand_sale.setText(estimateModel.getSdmd());
        } else {
            txt_est_demand_sale.setVisibility(View.GONE);
            ll_demand_sale.setVisibility(View.GONE);
        }

        if (!CommonUtility.isNotEmpty(estimateModel.getRdmd()) && !CommonUtility.isNotEmpty(estimateModel.getSdmd())) {
            card_est_demand.setVisibility(View.GONE);
        } else {
            if (CommonUtility.isNotEmpty(estimateModel.getRdmd()) || CommonUtility.isNotEmpty(estimateModel.getSdmd())) {
                card_est_demand.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Runs once the 101 response is stored. It may start the feedback countdown, sets the trend
     * labels and chart, hides the trend card when nothing trend-related exists, titles and fills
     * the listings, then reveals the second-stage container if one of its cards is shown. The poll
     * card is still GONE at this point, because getApiResult shows it after this returns.
     */
    private void setDataSecondEstApi() {
        isFeedbackShown = pollQuestion.isfeedback();
        // The countdown starts only if the server allows feedback, the contact form was not opened
        // on this visit and the feedback key is false; after a contact form it is started from
        // onActivityResult instead.
        if (isFeedbackShown && !isOpenContact && !pollQuestion.isFeedbackKey()) {
            startTimerForFeedBack();
        }
        if (!TextUtils.isEmpty(pollQuestion.getTrndaucode())) {
            txt_trend_code.setText(pollQuestion.getTrndaucode());
        } else {
            txt_trend_code.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(pollQuestion.getTrndaudesc())) {
            txt_trend_description.setText(pollQuestion.getTrndaudesc());
        } else {
            txt_trend_description.setVisibility(View.GONE);
        }
        // Trend presence overrides the two label checks above: with no trend points both labels
        // are hidden even when they have text.
        if (pollQuestion.getTrend() != null && pollQuestion.getTrend().size() > 0) {
            txt_trend_code.setVisibility(View.VISIBLE);
            txt_trend_description.setVisibility(View.VISIBLE);
        } else {
            txt_trend_code.setVisibility(View.GONE);
            txt_trend_description.setVisibility(View.GONE);
        }
        if (pollQuestion.getTrend() != null && pollQuestion.getTrend().size() > 0) {
            initChartProperties(mChart);
            setData(pollQuestion.getTrend());
            Legend mLegend = mChart.getLegend();
            mLegend.setForm(Legend.LegendForm.LINE);
            mLegend.setEnabled(false);
            mChart.invalidate();
        } else {
            ll_graph.setVisibility(View.GONE);
        }

        // The trend card is hidden only when there is no trend list and the model has no growth,
        // expected growth or trend URL; any one of those keeps it.
        if (pollQuestion.getTrend() == null && (pollQuestion.getTrend() == null || pollQuestion.getTrend().size() <= 0) && !CommonUtility.isNotEmpty(estimateModel.getGrth()) && !CommonUtility.isNotEmpty(estimateModel.getExpgrth()) && !CommonUtility.isNotEmpty(estimateModel.getPriceTrendUrl())) {
            card_est_price_trend.setVisibility(View.GONE);
        }
        setBuyRentData();
        // GONE is the only state counted as hidden here; an INVISIBLE card would still reveal the
        // container.
        if (card_poll.getVisibility() != View.GONE || card_est_price_trend.getVisibility() != View.GONE || card_property_sale.getVisibility() != View.GONE || card_property_rent.getVisibility() != View.GONE) {
            ll_estimation_sec_api.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Makes the toolbar fade in with scrolling. Its background starts fully transparent, and each
     * scroll sets alpha to scrollY divided by (yPost minus 56dp), times 255. With yPost 400 on a
     * 480 dpi screen, 56dp is 168 px, so headerH is 232 and a scroll of 116 gives alpha 127.
     */
    private void setHeaderColor(Toolbar toolbar) {
        final ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.colorPrimary));
        colorDrawable.setAlpha(0);
        toolbar.setBackgroundDrawable(colorDrawable);
        // title_view's position is measured in a post after the first layout pass, since before
        // layout the view has no position on screen yet. Math.abs keeps the value positive if the
        // view sits above the screen top when measured.
        if (yPost == 0) {
            frame_cnt.post(new Runnable() {
                public void run() {
                    int[] location = new int[2];
                    title_view.getLocationOnScreen(location);
                    yPost = location[1];
                    yPost = Math.abs(yPost);
                }
            });
        }
        frame_cnt.getViewTreeObserver().addOnScrollChangedListener(
                new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        scrollPos = frame_cnt.getScrollY(); // For ScrollView
                        int headerH = yPost - dpToPx(56);
                        float v = ((float) scrollPos / (float) headerH);
                        int alpha = (int) (v * 255);
                        colorDrawable.setAlpha(alpha);
                    }
                }
        );
    }

    /**
     * Fills the question state of the poll card. Each of the four radio buttons takes its
     * description as label, and an option whose value is empty or "NA" is hidden. A false status
     * hides the whole card.
     */
    private void setPollQuest() {
        if (pollQuestion != null && pollQuestion.isStatus() && pollQuestion.isStatus()) {
            sendGAEvent("Estimate screen", "PollVisible", "PollQuestion");
            if (!TextUtils.isEmpty(pollQuestion.getDate())) {
                txt_poll_date.setText("Start Date: " + pollQuestion.getDate());
            } else {
                txt_poll_date.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(pollQuestion.getQuestion())) {
                txt_question.setText(pollQuestion.getQuestion());
            }
            if (!TextUtils.isEmpty(pollQuestion.getOpt1()) && !"NA".equals(pollQuestion.getOpt1())) {
                rb_opt1.setText(pollQuestion.getOpt1Desc());
            } else {
                rb_opt1.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(pollQuestion.getOpt2()) && !"NA".equals(pollQuestion.getOpt2())) {
                rb_opt2.setText(pollQuestion.getOpt2Desc());
            } else {
                rb_opt2.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(pollQuestion.getOpt3()) && !"NA".equals(pollQuestion.getOpt3())) {
                rb_opt3.setText(pollQuestion.getOpt3Desc());
            } else {
                rb_opt3.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(pollQuestion.getOpt4()) && !"NA".equals(pollQuestion.getOpt4())) {
                rb_opt4.setText(pollQuestion.getOpt4Desc());
            } else {
                rb_opt4.setVisibility(View.GONE);
            }

        } else {
            sendGAEvent("Estimate screen", "PollUnVisible", "");
            card_poll.setVisibility(View.GONE);
        }

    }

    /**
     * Fills the results state from the 101 response. An option value such as "45%" is shown as
     * text and, with "%" removed, sets its bar to 45 out of 100; Integer.parseInt needs a whole
     * number, so "45.5%" would throw. Empty or "NA" options hide their row and bar, and a false
     * status shows the server message.
     */
    private void setPollResPonse() {
        if (pollQuestion != null && pollQuestion.isStatus() && pollQuestion.isStatus()) {
            sendGAEvent("Estimate screen", "PollVisible", "PollAnswer");
            if (!TextUtils.isEmpty(pollQuestion.getDate())) {
                txt_poll_date.setText("Start Date: " + pollQuestion.getDate());
            } else {
                txt_poll_date.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(pollQuestion.getQuestion())) {
                txt_question.setText(pollQuestion.getQuestion());
            }
            if (!TextUtils.isEmpty(pollQuestion.getOpt1()) && !"NA".equals(pollQuestion.getOpt1())) {
                txt_opt1.setText(pollQuestion.getOpt1Desc());
                txt_opt1_value.setText(pollQuestion.getOpt1());
                seek_bar1.setMax(100);
                seek_bar1.setProgress(Integer.parseInt(pollQuestion.getOpt1().replace("%", "")));
            } else {
                ll_opt1_res.setVisibility(View.GONE);
                seek_bar1.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(pollQuestion.getOpt2()) && !"NA".equals(pollQuestion.getOpt2())) {
                txt_opt2.setText(pollQuestion.getOpt2Desc());
                txt_opt2_value.setText(pollQuestion.getOpt2());
                seek_bar2.setMax(100);
                seek_bar2.setProgress(Integer.parseInt(pollQuestion.getOpt2().replace("%", "")));

            } else {
                ll_opt2_res.setVisibility(View.GONE);
                seek_bar2.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(pollQuestion.getOpt3()) && !"NA".equals(pollQuestion.getOpt3())) {
                txt_opt3.setText(pollQuestion.getOpt3Desc());
                txt_opt3_value.setText(pollQuestion.getOpt3());
                seek_bar3.setMax(100);
                seek_bar3.setProgress(Integer.parseInt(pollQuestion.getOpt3().replace("%", "")));

            } else {
                ll_opt3_res.setVisibility(View.GONE);
                seek_bar3.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(pollQuestion.getOpt4()) && !"NA".equals(pollQuestion.getOpt4())) {
                txt_opt4.setText(pollQuestion.getOpt4Desc());
                txt_opt4_value.setText(pollQuestion.getOpt4());
                seek_bar4.setMax(100);
                seek_bar4.setProgress(Integer.parseInt(pollQuestion.getOpt4().replace("%", "")));

            } else {
                ll_opt4_res.setVisibility(View.GONE);
                seek_bar4.setVisibility(View.GONE);
            }

        } else {
            sendGAEvent("Estimate screen", "PollUnVisible", "");
            CommonUtility.showErrorMessageToast(this, pollQuestion.getMessage());
        }

    }

    /**
     * Same drawing as setPollResPonse() but from the vote submission's answer, so the card shows
     * results right after voting.
     */
    private void setPollResPonse(PollResponse pollResponse) {
        if (pollResponse != null && pollResponse.isStatus() && pollResponse.isStatus()) {
            sendGAEvent("Estimate screen", "PollVisible", "PollAnswer");
            if (!TextUtils.isEmpty(pollResponse.getDate())) {
                txt_poll_date.setText("Start Date: " + pollResponse.getDate());
            } else {
                txt_poll_date.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(pollResponse.getQuestion())) {
                txt_question.setText(pollResponse.getQuestion());
            }
            if (!TextUtils.isEmpty(pollResponse.getOpt1()) && !"NA".equals(pollResponse.getOpt1())) {
                txt_opt1.setText(pollResponse.getOpt1Desc());
                txt_opt1_value.setText(pollResponse.getOpt1());
                seek_bar1.setMax(100);
                seek_bar1.setProgress(Integer.parseInt(pollResponse.getOpt1().replace("%", "")));
            } else {
                ll_opt1_res.setVisibility(View.GONE);
                seek_bar1.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(pollResponse.getOpt2()) && !"NA".equals(pollResponse.getOpt2())) {
                txt_opt2.setText(pollResponse.getOpt2Desc());
                txt_opt2_value.setText(pollResponse.getOpt2());
                seek_bar2.setMax(100);
                seek_bar2.setProgress(Integer.parseInt(pollResponse.getOpt2().replace("%", "")));

            } else {
                ll_opt2_res.setVisibility(View.GONE);
                seek_bar2.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(pollResponse.getOpt3()) && !"NA".equals(pollResponse.getOpt3())) {
                txt_opt3.setText(pollResponse.getOpt3Desc());
                txt_opt3_value.setText(pollResponse.getOpt3());
                seek_bar3.setMax(100);
                seek_bar3.setProgress(Integer.parseInt(pollResponse.getOpt3().replace("%", "")));

            } else {
                ll_opt3_res.setVisibility(View.GONE);
                seek_bar3.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(pollResponse.getOpt4()) && !"NA".equals(pollResponse.getOpt4())) {
                txt_opt4.setText(pollResponse.getOpt4Desc());
                txt_opt4_value.setText(pollResponse.getOpt4());
                seek_bar4.setMax(100);
                seek_bar4.setProgress(Integer.parseInt(pollResponse.getOpt4().replace("%", "")));

            } else {
                ll_opt4_res.setVisibility(View.GONE);
                seek_bar4.setVisibility(View.GONE);
            }

        } else {
            sendGAEvent("Estimate screen", "PollUnVisible", "");
            CommonUtility.showErrorMessageToast(this, pollResponse.getMessage());
        }

    }

    /**
     * Opens url in a Custom Tab with a primary-colour toolbar, the page title and the back-arrow
     * drawable as close icon. The see-all links that call this are hidden when their URL is empty.
     */
    private void setViewInCustomTab(String url) {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder(null);
        //Toolbar color
        builder.setToolbarColor(getResources().getColor(R.color.colorPrimary)).setShowTitle(true);

        //Close button (cross) icon in toolbar
        builder.setCloseButtonIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_arrow_back));

        CustomTabsIntent customTabsIntent = builder.build();
        customTabsIntent.launchUrl(this, Uri.parse(url));
    }

    /**
     * Opened for a result with IN_APP_FEEDBACK; onActivityResult starts the feedback countdown
     * only when the form also returns IN_APP_FEEDBACK as its result code.
     */
    private void showContactForm() {
        Intent intent = new Intent(this, ContactFormActivity.class);
        intent.putExtra("showcnt", true);
        startActivityForResult(intent, IN_APP_FEEDBACK);
    }

    /**
     * Builds a new full-width popup under the accuracy text with the model's accuracy message,
     * replacing any earlier popupWindow. The offsets 50 and -30 are pixels, moving it right and up
     * from the anchor's bottom-left corner. Its close button also clears isExpand so the next tap
     * reopens it.
     */
    private void showPopUp(View v) {

        LayoutInflater layoutInflater
                = (LayoutInflater) getBaseContext()
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.accuracy_popup, null);
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        popupWindow = new PopupWindow(
                popupView, width, height);
        TextView txt_accuracy_dec = (TextView) popupView.findViewById(R.id.txt_accuracy_des);
        if (CommonUtility.isNotEmpty(estimateModel.getAccMsg())) {
            txt_accuracy_dec.setText("" + estimateModel.getAccMsg());
        }
        popupView.findViewById(R.id.txt_cross).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendGAEvent("Estimate screen", "price variance close", "");
                popupWindow.dismiss();
                isExpand = false;
            }
        });
        // Show anchored to button
        popupWindow.showAsDropDown(v, 50, -30);

    }

    /**
     * fdTime is a whole number of seconds as text: "30" becomes 30000 ms, and text that is not a
     * number makes Long.parseLong throw. isFeedbackShown is set before the countdown starts so
     * cancelTimer can stop it; an empty fdTime starts nothing.
     */
    private void startTimerForFeedBack() {
        if (CommonUtility.isNotEmpty(pollQuestion.getFdTime())) {
            String time = pollQuestion.getFdTime();
            long mlSec = Long.parseLong(time);
            mlSec = mlSec * 1000;
            isFeedbackShown = true;
            openFeedBackDialog(mlSec);
        }
    }

    /**
     * Confirmation before unfollowing: OK closes it and sends the follow request, which reads
     * follow as true and so sends hwNkFollow=N, while cancel only closes. The text names
     * entityName when setBuyRentData has set one.
     */
    private void unfollowDialog() {
        final Dialog dTemp = new Dialog(this);
        dTemp.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dTemp.setContentView(R.layout.dialog_unfollow);
        dTemp.setCancelable(false);
        dTemp.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dTemp.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams windowLayoutParam = this.getWindow().getAttributes();
        windowLayoutParam.dimAmount = .7f;
        this.getWindow().setAttributes(windowLayoutParam);


        TextView txt_des = (TextView) dTemp.findViewById(R.id.txt_des);
        TextView txt_cancel = (TextView) dTemp.findViewById(R.id.cancel);
        TextView txt_ok = (TextView) dTemp.findViewById(R.id.ok);
        if (!TextUtils.isEmpty(entityName)) {
            txt_des.setText("Are you sure you want to unfollow " + entityName);
        } else {
            txt_des.setText("Are you sure you want to unfollow");
        }
        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendGAEvent("Estimate screen", "UnFollow Dialog Close", "");
                dTemp.dismiss();
            }
        });
        txt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dTemp.dismiss();
                sendGAEvent("Estimate screen", "Click UnFollow", "");
                initiateNetworkFOllowUn();
            }
        });
        try {
            dTemp.show();
        } catch (Exception ex) {

        }
    }

    /**
     * Reshows the spinner for the section named by the argument, "1" for localities and anything
     * else for projects, then restarts every main nearby request.
     */
    @Override
    public void callBack(String sublocality) {
        if ("1".equals(sublocality)) {
            progressBarLoc.setVisibility(View.VISIBLE);
        } else {
            progressBarHD.setVisibility(View.VISIBLE);
        }
        initiateNetworkRequestNearBy(true);
    }

    /**
     * Divides densityDpi by 160 as integers before multiplying, then rounds; a 480 dpi screen
     * gives a factor of 3, so 56 dp is 168 px.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return Math.round(dp * (displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Lets the window draw the status bar background itself and sets it to black; onCreate calls
     * this only on Lollipop and later, where setStatusBarColor exists.
     */
    private void changeStatusBarColor() {
        Window window = getWindow();
        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // finally change the color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(getResources().getColor(R.color.black));
        }
    }
    /**
     * Returns the text after the floor number: 1 "st", 2 "nd", 3 "rd", 0 " Ground Floor", and "th
     * Floor" for every other value. For 4 the caller shows "on 4th Floor".
     */
    private String getFloorSuffix(int floorValue) {
        String suffix = "th Floor";
        switch (floorValue) {
            case 0:
                suffix = " Ground Floor";
                break;
            case 1:
                suffix = "st Floor";
                break;
            case 2:
                suffix = "nd Floor";
                break;
            case 3:
                suffix = "rd Floor";
                break;

        }
        return suffix;
    }

    /**
     * Receives APIHandler results. Code 101 carries the PollQuestion used for the whole second
     * stage: its sections are drawn first, then pollStatus "1" shows the question, "2" the
     * results, and any other value hides the poll card. Code 102 is the answer to a submitted vote
     * and switches the card to results.
     */
    @Override
    public void getApiResult(Object result, int requestCode) {
        if (requestCode == 101) {
            pollQuestion = (PollQuestion) result;
            setDataSecondEstApi();
            card_poll.setVisibility(View.VISIBLE);
            switch (pollQuestion.getPollStatus()) {
                case "1":
                    ll_poll_option.setVisibility(View.VISIBLE);
                    ll_poll_response.setVisibility(View.GONE);
                    setPollQuest();
                    break;
                case "2":
                    ll_poll_option.setVisibility(View.GONE);
                    ll_poll_response.setVisibility(View.VISIBLE);
                    setPollResPonse();
                    break;
                default:
                    sendGAEvent("Estimate screen", "PollUnVisible", "");
                    card_poll.setVisibility(View.GONE);
                    break;

            }

        } else if (requestCode == 102) {
            pollResponse = (PollResponse) result;

            // The dialog is cancelable, so the user may already have closed it; dismissing only
            // while it shows leaves that case alone.
            if (progressDialogPoll.isShowing()) {
                progressDialogPoll.dismiss();
            }
            card_poll.setVisibility(View.VISIBLE);
            ll_poll_option.setVisibility(View.GONE);
            ll_poll_response.setVisibility(View.VISIBLE);
            setPollResPonse(pollResponse);
        }
    }

    /**
     * Only a contact form that returns IN_APP_FEEDBACK for request IN_APP_FEEDBACK starts the
     * countdown here, and only after the 101 response has set pollQuestion and when its feedback
     * key is false. If the form returns before that response, no countdown starts from this path.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (pollQuestion != null) {
                if (requestCode == IN_APP_FEEDBACK && resultCode == IN_APP_FEEDBACK) {
                    if (!pollQuestion.isFeedbackKey()) {
                        startTimerForFeedBack();
                    }
                }
            }
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }
    }

    /**
     * Back stops a pending countdown before leaving.
     */
    @Override
    public void onBackPressed() {
        cancelTimer();
        super.onBackPressed();
    }

    /**
     * Stops the countdown so it cannot open the feedback dialog on a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        cancelTimer();
        super.onDestroy();
    }

    /**
     * Cancels only while isFeedbackShown is true and a timer exists; calling it again after a
     * cancel has no further effect.
     */
    private void cancelTimer() {
        if (isFeedbackShown) {
            if (timer != null) {
                timer.cancel();
            }
        }
    }

    /**
     * Maps each radio id to its option number "1" to "4"; submit sends this value as
     * selectedOption.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        switch (checkedId) {
            case R.id.rb_opt1:
                option = "1";
                break;

            case R.id.rb_opt2:
                option = "2";
                break;
            case R.id.rb_opt3:
                option = "3";
                break;

            case R.id.rb_opt4:
                option = "4";
                break;
        }


    }

    /**
     * Routes every click registered in onCreate through one switch. Most cases call cancelTimer
     * first, so leaving the screen or opening a dialog stops a pending feedback countdown.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.card_view1:
                cancelTimer();
                StringBuilder sb;
                // Each nearby-project card first checks the remaining search count; with searches
                // left it sends "<url><pid>===<name>" for its item, which makeJsonRequestEstimate
                // splits back into url, id and name. Cards 1 to 3 read items 0 to 2.
                if (estimateModel.getLimitedSearchResponse().getSeacrh_count() == 0) {
                    openLimitSearchActivity();

                } else {
                    if ("psm".equals(estimateModel.getInput().getTy())) {
                        sendGAEvent("Estimate screen", "near-by project card click project est page", "position=" + 1);

                    } else {
                        sendGAEvent("Estimate screen", "near-by project card click locality est page", "position=" + 1);
                    }
                    sb = new StringBuilder();
                    sb.append(URLContants.URL_PROPERTY_TYPE_PROJECT + highDemandList.getResult().get(0).getPid());
                    sb.append("===" + highDemandList.getResult().get(0).getPname());
                    initiateNetworkRequest(sb.toString());
                }

                break;
            case R.id.card_view2:
                cancelTimer();
                if (estimateModel.getLimitedSearchResponse().getSeacrh_count() == 0) {
                    openLimitSearchActivity();
                } else {
                    if ("psm".equals(estimateModel.getInput().getTy())) {
                        sendGAEvent("Estimate screen", "near-by project card click project est page", "position=" + 2);

                    } else {
                        sendGAEvent("Estimate screen", "near-by project card click locality est page", "position=" + 2);
                    }
                    sb = new StringBuilder();
                    sb.append(URLContants.URL_PROPERTY_TYPE_PROJECT + highDemandList.getResult().get(1).getPid());
                    sb.append("===" + highDemandList.getResult().get(1).getPname());
                    initiateNetworkRequest(sb.toString());
                }
                break;
            case R.id.card_view3:
                cancelTimer();
                if (estimateModel.getLimitedSearchResponse().getSeacrh_count() == 0) {
                    openLimitSearchActivity();
                } else {
                    if ("psm".equals(estimateModel.getInput().getTy())) {
                        sendGAEvent("Estimate screen", "near-by project card click project est page", "position=" + 3);
                    } else {
                        sendGAEvent("Estimate screen", "near-by project card click locality est page", "position=" + 3);
                    }
                    sb = new StringBuilder();
                    sb.append(URLContants.URL_PROPERTY_TYPE_PROJECT + highDemandList.getResult().get(2).getPid());
                    sb.append("===" + highDemandList.getResult().get(2).getPname());
                    initiateNetworkRequest(sb.toString());
                }
                break;
            // The trend see-all opens the model's price trend URL in a Custom Tab; setDataInUI
            // hides this link when that URL is empty.
            case R.id.txt_see_all:
                cancelTimer();
                String url = "";
                sendGAEvent("Estimate screen", "ppsf graph see more price trend click", "");
                url = estimateModel.getPriceTrendUrl();
                setViewInCustomTab(url);
                break;
            case R.id.ll_prent_see_all:
                cancelTimer();
                sendGAEvent("Estimate screen", "See all rent click", "");
                url = estimateModel.getRentUrl();
                setViewInCustomTab(url);
                break;
            case R.id.ll_psale_see_all:
                cancelTimer();
                setViewInCustomTab(estimateModel.getSaleUrl());
                sendGAEvent("Estimate screen", "See all sale click", "");
                break;
            // Sub-locality see-all fetches page 1 behind a blocking dialog and opens
            // SubLocalityActivity when it returns.
            case R.id.ll_sub_loc_see_all:
                cancelTimer();
                sendGAEvent("Estimate screen", "See all Sub Locality click", "");
                initiateNetworkRequestNearBy(false);
                break;
            // Toggles the accuracy popup: an open one is dismissed, a closed one is built fresh by
            // showPopUp.
            case R.id.txt_estimated_accuracy1:
                cancelTimer();
                if (isExpand) {
                    sendGAEvent("Estimate screen", "price variance click", "down");
                    isExpand = false;
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                } else {
                    sendGAEvent("Estimate screen", "price variance click", "up");
                    showPopUp(txt_estimated_accuracy1);
                    isExpand = true;
                }
                break;
            case R.id.txt_poll_submit:
                cancelTimer();
                // No option chosen shows a prompt and sends nothing. Otherwise the poll id,
                // option, type, reference id and encoded email go out as request 102, whose answer
                // reaches getApiResult.
                if (!TextUtils.isEmpty(option)) {
                    progressDialogPoll = new ProgressDialog(this);
                    progressDialogPoll.setMessage("Please wait...");
                    progressDialogPoll.setCancelable(true);
                    progressDialogPoll.show();
                    StringBuilder sb1 = new StringBuilder();
                    sb1.append(URLContants.SUBMIT_POLL_RESPONSE_URL);
                    sb1.append("pollId=" + pollQuestion.getPollId());
                    sb1.append("&selectedOption=" + option);
                    sb1.append("&ty=" + estimateModel.getInput().getTy());
                    sb1.append("&tyrf=" + estimateModel.getInput().getTyrf());
                    sb1.append("&email=" + Uri.encode(UserEmailFetcher.getEmail(this)));
                    apiHandler.makeJsonRequest(sb1.toString(), 102);
                } else {
                    CommonUtility.showErrorMessageToast(this, "Please select one option!");
                }
                break;
            // Not following sends the follow request straight away; following asks for
            // confirmation first through unfollowDialog.
            case R.id.txt_follow:
                if (!follow) {
                    if ("psm".equals(estimateModel.getInput().getTy())) {
                        sendGAEvent("Estimate screen", "Click Follow", "Project");
                    } else {
                        sendGAEvent("Estimate screen", "Click Follow", "Locality");
                    }
                    initiateNetworkFOllowUn();
                } else {
                    if ("psm".equals(estimateModel.getInput().getTy())) {
                        sendGAEvent("Estimate screen", "Open Dialog UNFollow", "Project");
                    } else {
                        sendGAEvent("Estimate screen", "Open Dialog UNFollow", "Locality");
                    }
                    unfollowDialog();
                }
                break;
            // Opens the price breakup dialog; the icon is visible only when the model's
            // bifurcation flag is "Y".
            case R.id.img_price_bifurcation:
                cancelTimer();
                sendGAEvent("Estimate screen", "Price Bifurcation click", "");
                priceBifurcationDialog();
                break;
            // Opens the notification center on top of this screen, which stays in the back stack.
            case R.id.card_notification:
                cancelTimer();
                sendGAEvent("Estimate screen",  "notification greenbar click","" );
                startActivity(new Intent(RedEstimateActivity.this, NotificationCenterActivity.class));
                break;
        }

    }


}
