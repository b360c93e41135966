/*
 * Builds a home screen that loads and shows per-city high-demand projects, top localities, a
 * search-quota badge and past estimates, and offers a location-based near-me lookup. onCreateView
 * binds the views, writes a default city to shared preferences if none is stored, and starts
 * initiateNetworkRequestHD. That method fires three parallel requests, and their callbacks fill
 * the cards, stop the swipe-refresh spinner and hide the progress bars. The near-me path goes from
 * the GPS row click through a Play services check, a GoogleApiClient connection, a location
 * permission request and the last known location, to a Volley request that opens a detail screen
 * or falls back to sendNoResultRequest. The limitedSearchResponse field, set by getApiResult,
 * gates the search bar, see-all rows and card clicks through isSearchAccess. onResume and onPause
 * pair the registration of a broadcast receiver that updates the notification badge.
 */
package com.cytavia.mb.homeWorth.home;

import android.Manifest;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.cytavia.mb.homeWorth.R;
import com.cytavia.mb.homeWorth.application.HomeWorthApplication;
import com.cytavia.mb.homeWorth.autosuggest.HWAutoSuggestActivity;
import com.cytavia.mb.homeWorth.cityselection.CitySelectionActivity;
import com.cytavia.mb.homeWorth.lib.ResideMenu;
import com.cytavia.mb.homeWorth.localities.LocalityNSRActivity;
import com.cytavia.mb.homeWorth.localities.PropertyTypeActivity;
import com.cytavia.mb.homeWorth.localities.SeeAllLocalitiesActivity;
import com.cytavia.mb.homeWorth.model.HighDemandList;
import com.cytavia.mb.homeWorth.model.HighDemendItem;
import com.cytavia.mb.homeWorth.model.LocalityFilterBean;
import com.cytavia.mb.homeWorth.model.LocalityPropertyTypeList;
import com.cytavia.mb.homeWorth.model.NoResultModel;
import com.cytavia.mb.homeWorth.model.ProjectFilterBean;
import com.cytavia.mb.homeWorth.model.TopLocalitiesItem;
import com.cytavia.mb.homeWorth.model.TopLocalitiesList;
import com.cytavia.mb.homeWorth.notification.NotificationFragment;
import com.cytavia.mb.homeWorth.notification.NotificationTable;
import com.cytavia.mb.homeWorth.projects.SeeAllProjectActivity;
import com.cytavia.mb.homeWorth.propertyform.PropDetailActivity;
import com.cytavia.mb.homeWorth.sharedpreference.HWSharedPreference;
import com.cytavia.mb.homeWorth.util.APICallback;
import com.cytavia.mb.homeWorth.util.APIHandler;
import com.cytavia.mb.homeWorth.util.CommonUtility;
import com.cytavia.mb.homeWorth.util.DataLoaderListener;
import com.cytavia.mb.homeWorth.util.DataLoaderTask;
import com.cytavia.mb.homeWorth.util.NetworkCallback;
import com.cytavia.mb.homeWorth.util.NetworkDialog;
import com.cytavia.mb.homeWorth.util.URLContants;
import com.cytavia.mb.homeWorth.util.UserEmailFetcher;

import java.util.ArrayList;

/**
 * Hosts the home screen and listens for its clicks, the network retry dialog, API results, Play
 * services connection events, local data loading and pull-to-refresh. Each of those callbacks
 * lands on a method of this same instance and works on its view fields. The host must be a
 * RedHomeActivity, because onCreateView and the menu click cast it to that type.
 */
@SuppressWarnings("deprecation")
public class RedHomeFragment extends Fragment implements View.OnClickListener, NetworkCallback, APICallback,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, DataLoaderListener, SwipeRefreshLayout.OnRefreshListener {


    /**
     * Request code passed to the Play services error dialog shown by checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 5002;
    /**
     * Request code used when the search bar click starts the auto-suggest screen for a result.
     */
    public static final int REQUEST_CODE_FROM_AUTO_SUGGEST = 2001;
    /**
     * Sent as the "from" extra when the near-me lookup opens the detail screen.
     */
    public static final int RESULT_CODE_FROM_AUTO_SUGGEST = 1001;
    /**
     * Absolute on-screen top of title_view in pixels, measured once in setHeaderColor while it is
     * still zero. Because it is static, every instance shares it and it survives fragment
     * recreation within the same process. It sets the scroll distance over which the header fades
     * in.
     */
    static int titleViewTop;
    /**
     * Request code used when goToSettingsDialog opens the system location settings.
     */
    private final int REQUEST_CODE_SETTINGS = 5001;
    private TextView txt_locality1, txt_locality2, txt_locality3, txt_project_name1, txt_project_name2, txt_project_name3, txt_price1, txt_price2, txt_price3;
    private NetworkImageView img_card1, img_card2, img_card3;
    private TextView title_view, txt_city, txt_loc, txt_apart, spinner_city;
    private LinearLayout nav_menu, ll_city, ll_parent;
    private RelativeLayout menu_notification, menu_limited_search;
    private LinearLayout tool_app, ll_gps, ll_projects_see_all, ll_localities_see_all, ll_past_estimates, ll_grid_data, ll_staggered_grid;
    private ScrollView frame_cnt;
    private RelativeLayout rl_top_loc_parent;
    private LinearLayout cnt_high_demand;
    private TextView txt_noti_count;
    private TextView project_locality_title;
    private RecyclerView recycler_view_past, recycler_view_top_loalities;
    private CardView card_view1, card_view2, card_view3, card_high_demand, card_top_localities;
    /**
     * Last parsed high-demand response. The three card clicks read items 0, 1 and 2 from it, so it
     * must be loaded with that many items before a card is tapped.
     */
    private HighDemandList highDemandList;
    private TextView txt_search_count;
    /**
     * Location read from the connected GoogleApiClient in prepareNearMeHit. When it is null,
     * fetchLocation cancels the progress dialog and stops.
     */
    private Location mLastLocation;
    private ProgressBar progressBarHD, progressBarTL;
    private SwipeRefreshLayout swipeRefreshLayout;
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    /**
     * Dialog created by initiateGPSRequest. fetchLocation and sendNoResultRequest dismiss this
     * same field, so when the near-me lookup finds nothing the dialog stays up until the no-result
     * request completes.
     */
    private ProgressDialog progressDialog;
    private ResideMenu resideMenu;
    /**
     * Host activity saved in onAttach; dpToPx reads display metrics from it.
     */
    private Activity activity;
    /**
     * Registered in onResume and unregistered in onPause; a new instance replaces it on every
     * resume.
     */
    private MyReceiver myReceiver;
    /**
     * Exposed to the host through isBackOK and setIsBackOK. This class only ever sets it to false,
     * on resume and on the menu click.
     */
    private boolean isBackOK = false;
    /**
     * Latest vertical scroll offset of frame_cnt, written by the scroll listener in setHeaderColor
     * and compared against 15 px to toggle pull-to-refresh.
     */
    private int scrollPos = 0;
    /**
     * Search-quota result from getApiResult. It is null until the first response arrives, and
     * isSearchAccess treats null as access granted. The adapters built here also receive it.
     */
    private LimitedSearchResponse limitedSearchResponse;
    private ViewPager high_demand_viewpager;
    private HighDemandPagerAdapter highDemandPagerAdapter;
    private FrameLayout fl_parent;

    public RedHomeFragment() {
    }

    /**
     * Returns true only when Play services report SUCCESS. Otherwise it shows the library's
     * resolution dialog if the user can fix the error, then returns false, and initiateGPSRequest
     * stops before creating any dialog or client.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(getActivity());
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(getActivity(), result,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
            return false;
        }
        return true;
    }

    /**
     * Deletes the project and locality filter singletons on each resume, so any filter state they
     * hold is discarded whenever the home screen comes back.
     */
    private void clearFilter() {

        if (ProjectFilterBean.getInstance(getActivity()) != null) {
            ProjectFilterBean.deleteInstance();
        }

        if (LocalityFilterBean.getInstance(getActivity()) != null) {
            LocalityFilterBean.deleteInstance();
        }
    }

    /**
     * Builds the near-me URL by replacing the <lat> and <long> placeholders with mLastLocation's
     * coordinates. A parsed model with a non-empty type string opens the detail screen for the
     * returned locality. A null model or an empty type string goes to sendNoResultRequest, which
     * dismisses the dialog itself when it finishes. Parse failures and network errors dismiss the
     * dialog and show a retry toast.
     */
    private void fetchLocation() {
        if (mLastLocation != null) {
            // Coordinates become text by string concatenation; for example, a latitude of 19.07
            // becomes "19.07".
            String lat = mLastLocation.getLatitude() + "";
            String longtitude = mLastLocation.getLongitude() + "";

            String url = URLContants.URL_GPS_LOCATION_SEARCH.replace("<lat>", lat).replace("<long>", longtitude);

            // Encodes any spaces left in the URL so the request line stays valid.
            url = url.replace(" ", "%20");
            Log.d("Near me request url", url + "");
            HomeWorthApplication.addRequest(new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String responseString) {
                            Log.d("Near me Response", responseString + "");
                            try {
                                Gson gson = new Gson();
                                LocationModel locationSearchModel = gson.fromJson(responseString, LocationModel.class);
                                if (locationSearchModel != null) {
                                    String allTypes = locationSearchModel.getTy();
                                    // A missing or empty type string is treated the same as a
                                    // missing result.
                                    if (allTypes != null && allTypes.length() > 0) {

                                        ArrayList<String> typeList = new ArrayList<>();
                                        if (allTypes != null && allTypes.trim().length() > 0) {
                                            try {
                                                // Splits the types on commas and drops entries equal
                                                // to "Office Space", ignoring case;
                                                // "Apartment,Office Space,Villa" gives [Apartment,
                                                // Villa]. Entries are not trimmed, so " Office
                                                // Space" with a leading space would be kept.
                                                for (String s : allTypes.split(",")) {
                                                    if (!s.equalsIgnoreCase("Office Space")) {
                                                        typeList.add(s);
                                                    }
                                                }
                                            } catch (Exception e) {

                                            }
                                        }

                                        // Dismissed before the detail screen starts, so the
                                        // blocking dialog is gone when the new activity appears.
                                        progressDialog.dismiss();
                                        // The extras carry the locality id and name, the filtered
                                        // type list and RESULT_CODE_FROM_AUTO_SUGGEST as the
                                        // origin marker.
                                        Intent openDetail = new Intent(getActivity(), PropDetailActivity.class);
                                        openDetail.putExtra("type", "Locality");
                                        openDetail.putExtra("id", locationSearchModel.getLocalityid());
                                        openDetail.putExtra("name", locationSearchModel.getLocalityName());
                                        openDetail.putExtra("from", RESULT_CODE_FROM_AUTO_SUGGEST);
                                        openDetail.putStringArrayListExtra("list", typeList);
                                        startActivity(openDetail);
                                    } else {
                                        sendNoResultRequest();
                                    }
                                } else {
                                    sendNoResultRequest();
                                }
                            } catch (Exception e) {
                                progressDialog.dismiss();
                                CommonUtility.showErrorMessageToast(getActivity(), "We are updating our server. Please try again!");
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    CommonUtility.showErrorMessageToast(getActivity(), "We are updating our server. Please try again!");
                    // networkResponse is null for errors with no HTTP response, such as a timeout
                    // or no connection, so building the label can throw. The catch then drops only
                    // the analytics event; the toast and the dialog dismissal above have already
                    // run.
                    try {
                        sendGAEvent("Main Home Page:Near me request", "Error in network", error.getMessage() + " | " + error.networkResponse.statusCode);
                    } catch (Exception e) {

                    }
                }
            }), "NearMeRequest");
        } else {
            // With no last known location, the dialog is removed and no message or request
            // follows.
            progressDialog.cancel();
        }
    }

    /**
     * Scrolls frame_cnt to the top 10 ms later through a Handler on the calling thread's looper.
     * The delay lets the scroll run after onResume returns and after pending layout work, rather
     * than during it.
     */
    private void finishTask() {
        Runnable r = new Runnable() {

            @Override
            public void run() {
                // Re-get focus on the scroll view
                frame_cnt.fullScroll(ScrollView.FOCUS_UP);
            }
        };

        Handler h = new Handler();
        h.postDelayed(r, 10);
    }

    /**
     * Reuses a two-button dialog layout. The button with id btn_search_for_me is relabelled CANCEL
     * and only closes the dialog. The one with id btn_enter_location is relabelled SETTINGS and
     * opens the system location settings with REQUEST_CODE_SETTINGS. Nothing here restarts the
     * lookup, so the user has to tap the GPS row again.
     */
    private void goToSettingsDialog() {

        final Dialog mydialog = new Dialog(getActivity());
        mydialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mydialog.setContentView(R.layout.dialog_location_needed_for_search);

        TextView title = (TextView) mydialog.findViewById(R.id.dailog_title);
        TextView subtitle = (TextView) mydialog.findViewById(R.id.dialog_subTitle);
        Button btn_enter_location = (Button) mydialog.findViewById(R.id.btn_enter_location);
        Button btn_search_for_me = (Button) mydialog.findViewById(R.id.btn_search_for_me);

        title.setText("Location not Found");
        subtitle.setText("We couldn't find your location. Please enable GPS in settings and try again.");
        subtitle.setVisibility(View.VISIBLE);
        btn_search_for_me.setText("CANCEL");
        btn_enter_location.setText("SETTINGS");

        btn_search_for_me.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mydialog.dismiss();
            }
        });

        btn_enter_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mydialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, REQUEST_CODE_SETTINGS);
            }
        });

        mydialog.show();
    }

    /**
     * Animates a counter in view from 0 to value over 4 seconds, showing the current integer
     * followed by a suffix picked by type: 1 gives "+ Cities", 2 gives "+ Localities", 3 gives "+
     * Apartments", and any other type gives no suffix. view must be a TextView, since the update
     * listener casts it.
     */
    private void increaseValueAnimatedly(final View view, int value, int type) {

        String suffixText = "";
        switch (type) {
            case 1:
                suffixText = "+ Cities";
                break;
            case 2:
                suffixText = "+ Localities";
                break;
            case 3:
                suffixText = "+ Apartments";
                break;
        }

        final String suffix = suffixText;

        ValueAnimator valueAnimator = new ValueAnimator();
        // The values are boxed Integers set as objects, and ValueAnimator has no built-in way to
        // interpolate arbitrary objects, so a custom evaluator is set below.
        valueAnimator.setObjectValues(0, value);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ((TextView) view).setText(animation.getAnimatedValue().toString() + suffix);
            }
        });
        valueAnimator.setEvaluator(new TypeEvaluator<Integer>() {

            @Override
            public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
                // Scales the span by the fraction and rounds. With the start of 0 set above, value
                // 2000 at fraction 0.25 gives 500, shown as "500+ Localities".
                return Math.round((endValue - startValue) * fraction);
            }
        });
        valueAnimator.setDuration(4000);
        valueAnimator.start();

    }

    /**
     * Shows high-demand items in the view pager, with the page gap read from the viewpager_margin
     * dimension. Each load builds a new adapter that carries the current quota response.
     */
    private void initHighDemandPager(ArrayList<HighDemendItem> highDemandList) {

        int margin = getResources().getDimensionPixelOffset(R.dimen.viewpager_margin);

        high_demand_viewpager.setPageMargin(margin);

        highDemandPagerAdapter = new HighDemandPagerAdapter(getActivity(), highDemandList, limitedSearchResponse);
        high_demand_viewpager.setAdapter(highDemandPagerAdapter);
    }

    /**
     * Binds the three fixed high-demand card slots (image, project name, price and locality for
     * each), which setDataHighDemandStaggered fills by index.
     */
    private void initStaggeredHighDemandView(View view) {
        img_card1 = (NetworkImageView) view.findViewById(R.id.img_card1);
        img_card2 = (NetworkImageView) view.findViewById(R.id.img_card2);
        img_card3 = (NetworkImageView) view.findViewById(R.id.img_card3);

        txt_project_name1 = (TextView) view.findViewById(R.id.txt_project_name1);
        txt_project_name2 = (TextView) view.findViewById(R.id.txt_project_name2);
        txt_project_name3 = (TextView) view.findViewById(R.id.txt_project_name3);

        txt_price1 = (TextView) view.findViewById(R.id.txt_price1);
        txt_price2 = (TextView) view.findViewById(R.id.txt_price2);
        txt_price3 = (TextView) view.findViewById(R.id.txt_price3);

        txt_locality1 = (TextView) view.findViewById(R.id.txt_locality1);
        txt_locality2 = (TextView) view.findViewById(R.id.txt_locality2);
        txt_locality3 = (TextView) view.findViewById(R.id.txt_locality3);
    }

    /**
     * Starts a DataLoaderTask with this fragment as listener; its result arrives in onDataLoaded.
     * Because onResume calls this, the past-estimates list is rebuilt on each resume.
     */
    private void initViewPast() {
        new DataLoaderTask(getActivity(), this, (byte) 3).execute();
    }

    /**
     * Lays out top localities as a two-column grid and sets the container height to 380 dp,
     * converted to pixels with rounding. At density 2.0, 380 * 2.0 + 0.5 = 760.5, which the cast
     * turns into 760.
     */
    private void initViewTopLocalityGrid(ArrayList<TopLocalitiesItem> topLocalityList) {
        recycler_view_top_loalities.removeAllViews();

        int pixel = (int) (380f * getContext().getResources().getDisplayMetrics().density + 0.5f);

        rl_top_loc_parent.getLayoutParams().height = pixel;
        rl_top_loc_parent.requestLayout();

        recycler_view_top_loalities.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
        recycler_view_top_loalities.setLayoutManager(mLayoutManager);
        TopLocalitiesAdapter topLocalitiesAdapter = new TopLocalitiesAdapter(getActivity(), topLocalityList, limitedSearchResponse);
        recycler_view_top_loalities.setAdapter(topLocalitiesAdapter);
        recycler_view_top_loalities.setNestedScrollingEnabled(false);
    }

    /**
     * Same as the grid variant, but a single horizontal row in a 250 dp container. At density 3.0,
     * 250 * 3.0 + 0.5 = 750.5, cast to 750 px.
     */
    private void initViewTopLocalityHorizontal(ArrayList<TopLocalitiesItem> topLocalityList) {
        recycler_view_top_loalities.removeAllViews();

        int pixel = (int) (250f * getContext().getResources().getDisplayMetrics().density + 0.5f);

        rl_top_loc_parent.getLayoutParams().height = pixel;
        rl_top_loc_parent.requestLayout();

        recycler_view_top_loalities.setHasFixedSize(true);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recycler_view_top_loalities.setLayoutManager(mLayoutManager);
        TopLocalitiesAdapter topLocalitiesAdapter = new TopLocalitiesAdapter(getActivity(), topLocalityList, limitedSearchResponse);
        recycler_view_top_loalities.setAdapter(topLocalitiesAdapter);
        recycler_view_top_loalities.setNestedScrollingEnabled(false);
    }

    /**
     * Starts the near-me chain once network and GPS are known to be on. The dialog is created
     * before connecting because onConnected, prepareNearMeHit, fetchLocation and
     * sendNoResultRequest all dismiss or cancel this field. A new client is built on every call.
     */
    private void initiateGPSRequest() {

        if (checkPlayServices()) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            buildGoogleApiClient();
            mGoogleApiClient.connect();
        }
    }

    /**
     * Shows a non-cancelable dialog and hands it to makeJsonRequestEstimate, whose callbacks
     * dismiss it. With no network it only shows a toast. url must have the
     * "request-url===display-name" form that the card clicks build.
     */
    private void initiateNetworkRequest(String url) {
        if (CommonUtility.checkNetwork(getActivity())) {

            ProgressDialog pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
            makeJsonRequestEstimate(url, pDialog);
        } else {
            CommonUtility.showErrorMessageToast(getActivity(), "Network is not available");
        }
    }

    /**
     * Reloads all home content with three requests. The search-count request uses request code
     * 103, and its parsed result returns through getApiResult. The high-demand and top-locality
     * requests run in parallel with it, and whichever Volley callback arrives first stops the
     * spinner. When offline, the spinner and both progress bars are stopped and a NetworkDialog is
     * shown; its retry calls callBack here.
     */
    private void initiateNetworkRequestHD() {

        if (CommonUtility.checkNetwork(getActivity())) {
            swipeRefreshLayout.setRefreshing(true);

            // The email is URI-encoded so characters such as '+' and '@' survive as a query value.
            String url = URLContants.GET_TOTAL_SEARCH_URL + "email=" + Uri.encode(UserEmailFetcher.getEmail(getActivity())) + "&apiVersion=2.5";

            new APIHandler(getActivity(), this).makeJsonRequest(url, 103);

            makeJsonRequestHighDemand();
            makeJsonRequestLocalities();
        } else {
            swipeRefreshLayout.setRefreshing(false);
            progressBarHD.setVisibility(View.GONE);
            progressBarTL.setVisibility(View.GONE);
            NetworkDialog netDialog = new NetworkDialog(getActivity(), this);
            netDialog.show();
        }
    }

    /**
     * Returns true when no quota response has arrived yet, or when the response has status true
     * and a search count above 0. A false status or a count of 0 returns false, and the callers
     * then open the limited-search screen instead.
     */
    private boolean isSearchAccess() {
        if (limitedSearchResponse == null) {
            return true;
        } else if (limitedSearchResponse != null && limitedSearchResponse.isStatus() && limitedSearchResponse.getSeacrh_count() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Splits _url on "===" into the request URL and the display name, then splits the URL part on
     * '=' to get the id. For example, "base?pid=57===A" gives info = ["base?pid=57", "A"] and id =
     * ["base?pid", "57"], so id[1] is "57". id[1] is the id only while the URL part has no other
     * '=' before it. A non-empty result list opens the property-type screen; an empty list opens
     * the locality no-result screen.
     */
    private void makeJsonRequestEstimate(String _url, final ProgressDialog pDialog) {
        String info[] = _url.split("===", -1);
        final String id[] = info[0].split("=");
        Log.d("url", "" + info[0]);


        HomeWorthApplication.addRequest(new StringRequest(Request.Method.GET, info[0],

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String responseString) {
                        Log.d("Response", responseString + "");
                        // Dismissed before parsing, so the dialog disappears whatever the response
                        // contains.
                        if (pDialog != null && pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                        try {
                            Gson gson = new Gson();
                            LocalityPropertyTypeList localityPropertyTypeList = gson.fromJson(responseString,
                                    LocalityPropertyTypeList.class);

                            // Both branches pass the same locality id, name and fromProject flag;
                            // only the property-type screen also receives the parsed list.
                            if (localityPropertyTypeList != null && localityPropertyTypeList.getResult().size() > 0) {
                                Intent intent = new Intent(getActivity(), PropertyTypeActivity.class);
                                intent.putExtra("locid", id[1]);
                                intent.putExtra("localityName", info[1]);
                                intent.putExtra("fromProject", true);
                                intent.putExtra("propertyLisiting", localityPropertyTypeList);
                                getActivity().startActivity(intent);
                            } else {
                                Intent intent = new Intent(getActivity(), LocalityNSRActivity.class);
                                intent.putExtra("locid", id[1]);
                                intent.putExtra("localityName", info[1]);
                                intent.putExtra("fromProject", true);
                                getActivity().startActivity(intent);
                            }
                        } catch (Exception e) {
                            Log.d("Exception", e + "");
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.getMessage() != null) {
                    Log.d("Error :", error.getMessage() + "");
                }
                CommonUtility.showErrorMessageToast(getActivity(), "We are updating our server. Please try again!");
                try {
                    sendGAEvent("Main Home Page request", "Error in network", error.getMessage() + " | " + error.networkResponse.statusCode);
                } catch (Exception e) {

                }
                pDialog.dismiss();
            }
        }), "PropertyType");
    }

    /**
     * Loads high-demand items for the city id stored under "ct", appended directly to the URL. A
     * view value of "grid" shows the three fixed cards through setDataHighDemandStaggered; any
     * other or missing value uses the view pager. A missing or empty result hides the whole
     * high-demand card.
     */
    private void makeJsonRequestHighDemand() {

        String cturl = new HWSharedPreference(getActivity()).getData("ct");

        String url = URLContants.URL_HIGH_DEMAND + cturl;
        Log.d("url", "" + url);

        HomeWorthApplication.addRequest(new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String responseString) {
                        Log.d("Response", responseString + "");
                        swipeRefreshLayout.setRefreshing(false);
                        try {
                            Gson gson = new Gson();
                            // Kept in the field so later card clicks can read item ids and names.
                            highDemandList = gson.fromJson(responseString, HighDemandList.class);
                            if (highDemandList.getResult() != null && highDemandList.getResult().size() > 0) {
                                card_high_demand.setVisibility(View.VISIBLE);

                                if (!TextUtils.isEmpty(highDemandList.getView()) && "grid".equals(highDemandList.getView())) {
                                    ll_grid_data.setVisibility(View.VISIBLE);
                                    ll_staggered_grid.setVisibility(View.VISIBLE);
                                    high_demand_viewpager.setVisibility(View.GONE);
                                    setDataHighDemandStaggered(highDemandList);
                                } else {
                                    ll_grid_data.setVisibility(View.GONE);
                                    ll_staggered_grid.setVisibility(View.GONE);
                                    high_demand_viewpager.setVisibility(View.VISIBLE);
                                    initHighDemandPager(highDemandList.getResult());
                                }
                            } else {
                                if (card_high_demand != null)
                                    card_high_demand.setVisibility(View.GONE);
                            }
                            progressBarHD.setVisibility(View.GONE);
                        } catch (Exception e) {
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.getMessage() != null) {
                    Log.d("Error :", error.getMessage() + "");
                }
                CommonUtility.showErrorMessageToast(getActivity(), "We are updating our server. Please try again!");
                try {
                    sendGAEvent("Main Home Page request", "Error in network", error.getMessage() + " | " + error.networkResponse.statusCode);
                } catch (Exception e) {

                }

                // On failure, the progress bar is hidden and the spinner stopped, and whatever
                // content was already shown stays as it is.
                progressBarHD.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
            }
        }), "HighDemand");
    }

    /**
     * Loads top localities for the stored city id. A view value of "grid" uses the two-column
     * layout. Otherwise it uses the horizontal row and adds the list to the side menu's ignored
     * views, as onCreateView does for the other horizontal lists. A missing or empty result hides
     * the top-localities card.
     */
    private void makeJsonRequestLocalities() {

        String cturl = new HWSharedPreference(getActivity()).getData("ct");

        String url = URLContants.URL_TOP_LOCALITY + cturl;
        Log.d("url", "" + url);

        HomeWorthApplication.addRequest(new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String responseString) {
                        Log.d("Response", responseString + "");
                        swipeRefreshLayout.setRefreshing(false);
                        try {
                            Gson gson = new Gson();

                            TopLocalitiesList topLocalitiesList = gson.fromJson(responseString,
                                    TopLocalitiesList.class);
                            if (topLocalitiesList.getResult() != null && topLocalitiesList.getResult().size() > 0) {
                                recycler_view_top_loalities.setVisibility(View.VISIBLE);

                                if (!TextUtils.isEmpty(topLocalitiesList.getView()) && "grid".equals(topLocalitiesList.getView())) {
                                    initViewTopLocalityGrid(topLocalitiesList.getResult());
                                } else {
                                    initViewTopLocalityHorizontal(topLocalitiesList.getResult());
                                    resideMenu.addIgnoredView(recycler_view_top_loalities);
                                }

                            } else {
                                card_top_localities.setVisibility(View.GONE);
                            }
                            progressBarTL.setVisibility(View.GONE);
                        } catch (Exception e) {
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.getMessage() != null) {
                    Log.d("Error :", error.getMessage() + "");
                }
                // getActivity() returns null once the fragment is detached, and the toast needs a
                // context, so the toast is skipped in that case.
                if (getActivity() != null) {
                    CommonUtility.showErrorMessageToast(getActivity(), "We are updating our server. Please try again!");
                }
                try {
                    sendGAEvent("Main Home Page:Locality", "Error in network", error.getMessage() + " | " + error.networkResponse.statusCode);
                } catch (Exception e) {

                }
                progressBarTL.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
            }
        }), "TopLocality");
    }

    /**
     * Opens the limited-search screen with the current quota response, which may still be null,
     * plus a flag marking that it was opened from home.
     */
    private void navigateLimitedSearch() {
        Intent i = new Intent(getActivity(), LimitedSearchActivity.class);
        i.putExtra("limitedSearchResponse", limitedSearchResponse);
        i.putExtra("fromHome", true);
        startActivity(i);
    }

    /**
     * If coarse location is not yet granted, requests it with request code 1;
     * onRequestPermissionsResult calls back into this method on a grant. The second pass reads the
     * last location from the client and continues with fetchLocation. The client must already be
     * connected, which holds because this method is reached from onConnected.
     */
    private void prepareNearMeHit() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                    1);
        } else {
            mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            fetchLocation();
        }
    }

    /**
     * Forwards an analytics event to the application object; the third argument is the event
     * label.
     */
    private void sendGAEvent(String category, String action, String lable) {
        HomeWorthApplication application = HomeWorthApplication.getInstance();
        application.trackEvent(category, action, lable);
    }

    /**
     * Fills the three fixed cards from the first three items; items after index 2 match no case
     * and are ignored. All cards first become INVISIBLE, which keeps their space, and each turns
     * VISIBLE only if its index exists. With 2 items, the third slot stays blank. Empty text
     * values hide their field with GONE.
     */
    private void setDataHighDemandStaggered(HighDemandList highDemandList) {

        card_view1.setVisibility(View.INVISIBLE);
        card_view2.setVisibility(View.INVISIBLE);
        card_view3.setVisibility(View.INVISIBLE);

        for (int i = 0; i < highDemandList.getResult().size(); i++) {
            HighDemendItem item = highDemandList.getResult().get(i);

            // The shared image loader is fetched per item. Each card passes it to its
            // NetworkImageView along with a loading placeholder and an error image.
            ImageLoader imageLoader = HomeWorthApplication.getInstance().getImageLoader();

            switch (i) {
                case 0:
                    card_view1.setVisibility(View.VISIBLE);

                    if (!TextUtils.isEmpty(item.getPname())) {
                        txt_project_name1.setText(item.getPname());
                    } else {
                        txt_project_name1.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(item.getLname())) {
                        txt_locality1.setText("in " + item.getLname());
                    } else {
                        txt_locality1.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(item.getPrcrng())) {
                        // Html.fromHtml renders the numeric entity as a currency sign placed
                        // before the price range text.
                        txt_price1.setText(Html.fromHtml("&#8377; " + item.getPrcrng()));
                    } else {
                        txt_price1.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(item.getImgUrl())) {
                        img_card1.setDefaultImageResId(R.drawable.loading_image);
                        img_card1.setErrorImageResId(R.drawable.no_image_long);
                        img_card1.setImageUrl(item.getImgUrl(), imageLoader);
                        // The first card stretches its loaded image to fill the view. Cards 2 and
                        // 3 keep their layout scale type when an image URL exists.
                        img_card1.setScaleType(ImageView.ScaleType.FIT_XY);
                    } else {
                        // With no image URL, the first card shows a background color and the long
                        // placeholder; cards 2 and 3 show the short placeholder, centered.
                        img_card1.setBackgroundColor(getActivity().getResources().getColor(R.color.img_bg));
                        img_card1.setDefaultImageResId(R.drawable.no_image_long);
                    }
                    break;

                case 1:
                    card_view2.setVisibility(View.VISIBLE);

                    if (!TextUtils.isEmpty(item.getPname())) {
                        txt_project_name2.setText(item.getPname());
                    } else {
                        txt_project_name2.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(item.getLname())) {
                        txt_locality2.setText("in " + item.getLname());
                    } else {
                        txt_locality2.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(item.getPrcrng())) {
                        txt_price2.setText(Html.fromHtml("&#8377; " + item.getPrcrng()));
                    } else {
                        txt_price2.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(item.getImgUrl())) {
                        img_card2.setDefaultImageResId(R.drawable.loading_image);
                        img_card2.setErrorImageResId(R.drawable.no_image_long);
                        img_card2.setImageUrl(item.getImgUrl(), imageLoader);
                    } else {
                        img_card2.setBackgroundColor(getActivity().getResources().getColor(R.color.img_bg));
                        img_card2.setDefaultImageResId(R.drawable.no_image_short);
                        img_card2.setScaleType(ImageView.ScaleType.CENTER);
                    }

                    break;

                case 2:
                    card_view3.setVisibility(View.VISIBLE);

                    if (!TextUtils.isEmpty(item.getPname())) {
                        txt_project_name3.setText(item.getPname());
                    } else {
                        txt_project_name3.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(item.getLname())) {
                        txt_locality3.setText("in " + item.getLname());
                    } else {
                        txt_locality3.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(item.getPrcrng())) {
                        txt_price3.setText(Html.fromHtml("&#8377; " + item.getPrcrng()));
                    } else {
                        txt_price3.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(item.getImgUrl())) {
                        img_card3.setDefaultImageResId(R.drawable.loading_image);
                        img_card3.setErrorImageResId(R.drawable.no_image_long);
                        img_card3.setImageUrl(item.getImgUrl(), imageLoader);
                    } else {
                        img_card3.setBackgroundColor(getActivity().getResources().getColor(R.color.img_bg));
                        img_card3.setDefaultImageResId(R.drawable.no_image_short);
                        img_card3.setScaleType(ImageView.ScaleType.CENTER);
                    }

                    break;
            }
        }
    }

    /**
     * Makes the toolbar background fade in as the content scrolls. The colorPrimary drawable
     * starts fully transparent, and the listener sets alpha to scrollY / (titleViewTop - 56 dp) *
     * 255. With titleViewTop 400 px, 56 dp equal to 168 px and scrollY 116, opacity is 116 / 232 =
     * 0.5 and alpha is 127. The same listener turns pull-to-refresh off past 15 px of scroll, so a
     * downward drag inside scrolled content does not start a refresh.
     */
    private void setHeaderColor() {
        final ColorDrawable cd = new ColorDrawable(getResources().getColor(R.color.colorPrimary));
        cd.setAlpha(0);
        tool_app.setBackgroundDrawable(cd);

        // Measured in a posted runnable so it runs after the view has been laid out, when
        // getLocationOnScreen returns real coordinates; Math.abs keeps the stored value positive.
        if (titleViewTop == 0) {
            frame_cnt.post(new Runnable() {
                @Override
                public void run() {
                    int[] coord = new int[2];
                    title_view.getLocationOnScreen(coord);
                    titleViewTop = coord[1];
                    titleViewTop = Math.abs(titleViewTop);
                }
            });
        }
        frame_cnt.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                int y = frame_cnt.getScrollY();
                scrollPos = y;
                int toolbarHeight = dpToPx(56);
                float opacity = (float) y / ((float) titleViewTop - (float) toolbarHeight);
                cd.setAlpha((int) (opacity * 255f));
                if (scrollPos > 15) {
                    swipeRefreshLayout.setEnabled(false);
                } else {
                    swipeRefreshLayout.setEnabled(true);
                }
            }
        });
    }

    /**
     * Builds a client with this fragment as both connection and failure listener and the location
     * API added. connect() in initiateGPSRequest then leads to onConnected or onConnectionFailed.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * Shows the GPS error string and reports the empty near-me result to the server. The query
     * starts with source=home, then adds uty, name, isd, mobile, sty, sname and ct from
     * preferences, each only when non-empty and each followed by '&'. It ends with the encoded
     * email, the regId stored in the HWRID preferences (an empty string if absent) and the API
     * version. Only name has its spaces replaced and only email is URI-encoded. Both callbacks
     * dismiss the dialog left open by the near-me flow.
     */
    protected void sendNoResultRequest() {
        CommonUtility.showErrorMessageToast(getActivity(), getResources().getString(R.string.gps_error_case));
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("HWRID", Context.MODE_PRIVATE);
        String regId = sharedPreferences.getString("regId", "");
        String url = URLContants.URL_NO_RESULT_FOUND;

        HWSharedPreference hwSharedPreference = new HWSharedPreference(getActivity());
        url = url + "source=home&";

        if (CommonUtility.isNotEmpty(hwSharedPreference.getData("uty"))) {
            url = url + "uty=" + hwSharedPreference.getData("uty") + "&";
        }

        if (CommonUtility.isNotEmpty(hwSharedPreference.getData("name"))) {
            url = url + "name=" + hwSharedPreference.getData("name").replace(" ", "%20") + "&";
        }

        if (CommonUtility.isNotEmpty(hwSharedPreference.getData("isd"))) {
            url = url + "isd=" + hwSharedPreference.getData("isd") + "&";
        }

        if (CommonUtility.isNotEmpty(hwSharedPreference.getData("mobile"))) {
            url = url + "mobile=" + hwSharedPreference.getData("mobile") + "&";
        }

        if (CommonUtility.isNotEmpty(hwSharedPreference.getData("sty"))) {
            url = url + "sty=" + hwSharedPreference.getData("sty") + "&";
        }

        if (CommonUtility.isNotEmpty(hwSharedPreference.getData("sname"))) {
            url = url + "sname=" + hwSharedPreference.getData("sname") + "&";
        }

        if (CommonUtility.isNotEmpty(hwSharedPreference.getData("ct"))) {
            url = url + "ct=" + hwSharedPreference.getData("ct") + "&";
        }

        url = url + "email=" + Uri.encode(UserEmailFetcher.getEmail(getActivity())) + "&";
        url = url + "dvc=" + regId + "&";
        url = url + "&apiVersion=2.0";

        Log.d("AS no result found url", url + "");


        HomeWorthApplication.addRequest(new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String responseString) {
                        Log.d("AS no result Response", responseString + "");
                        progressDialog.dismiss();
                        try {
                            Gson gson = new Gson();
                            NoResultModel noResultModel = gson.fromJson(responseString, NoResultModel.class);
                            // A false status only produces a toast; the result is not stored.
                            if (!noResultModel.isStatus()) {
                                CommonUtility.showErrorMessageToast(getActivity(), "Response not recorded");
                            }
                        } catch (Exception e) {
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                CommonUtility.showErrorMessageToast(getActivity(), "We are updating our server. Please try again!");
                try {
                    sendGAEvent("Main Home Page:No data found", "Error in network", error.getMessage() + " | " + error.networkResponse.statusCode);
                } catch (Exception e) {

                }
            }
        }), "NoResultFoundAutoSuggestRequest");
    }

    /**
     * Retry entry point from NetworkDialog. It brings back both progress bars, which the offline
     * branch hid, and reloads all content.
     */
    @Override
    public void callBack(String tag) {
        progressBarHD.setVisibility(View.VISIBLE);
        progressBarTL.setVisibility(View.VISIBLE);

        initiateNetworkRequestHD();
    }

    /**
     * Converts dp to pixels by dividing densityDpi by the 160 dpi baseline, both ints, then
     * rounding. At densityDpi 480, 480 / 160 = 3, so 56 dp gives 168 px. It depends on the
     * activity field set in onAttach.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        return Math.round(dp * (displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Receives the parsed search-count response. The cast to LimitedSearchResponse runs before
     * requestCode is checked, so every request routed here must return that type. Setting isResume
     * to true makes later onResume calls refetch the count. For code 103, the limited-search menu
     * is hidden in both branches, and the count badge appears only when the count is above 0.
     */
    @Override
    public void getApiResult(Object response, int requestCode) {

        limitedSearchResponse = (LimitedSearchResponse) response;

        HWSharedPreference hwSharedPreference = new HWSharedPreference(getActivity());
        hwSharedPreference.setBooleanData("isResume", true);

        if (requestCode == 103) {
            if (limitedSearchResponse != null && limitedSearchResponse.isStatus()) {
                menu_limited_search.setVisibility(View.GONE);
                if (limitedSearchResponse.getSeacrh_count() > 0) {
                    txt_search_count.setVisibility(View.VISIBLE);
                    txt_search_count.setText(limitedSearchResponse.getSeacrh_count() + "");
                } else {
                    txt_search_count.setVisibility(View.GONE);
                }
            } else {
                menu_limited_search.setVisibility(View.GONE);
            }
        }

    }

    public boolean isBackOK() {
        return isBackOK;
    }

    /**
     * Handles only the city-selection result: request code 4001 with result code 3001 and non-null
     * data. It logs the chosen name, reloads home content (which reads the city id from
     * preferences) and updates the city label. Any other code is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {

            case 4001:
                if (resultCode == 3001 && data != null) {
                    String cityName = data.getStringExtra("cityname");
                    sendGAEvent("Main Home Page", "City selection", cityName + "");

                    initiateNetworkRequestHD();
                    spinner_city.setText(cityName);
                }
                break;
        }
    }

    /**
     * Keeps the host activity for dpToPx, which the scroll listener calls.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * Routes every click registered in onCreateView by view id, and most branches first send an
     * analytics event. The search bar, the two see-all rows and the three cards check
     * isSearchAccess and open the limited-search screen when it returns false. The GPS row checks
     * the network, then whether the GPS provider is enabled, and either starts the near-me chain
     * or offers the settings dialog.
     */
    @Override
    public void onClick(View v) {
        String url;
        Intent intent = null;

        switch (v.getId()) {

            case R.id.menu_limited_search:
                sendGAEvent("Main Home Page", "SearchLimitButtonClick", "");
                navigateLimitedSearch();
                break;

            case R.id.nav_menu:
                sendGAEvent("Main Home Page", "Main menu click", "");
                isBackOK = false;
                ((RedHomeActivity) getActivity()).openDrawer();
                break;

            case R.id.menu_notification:
                sendGAEvent("Main Home Page", "Notification bell button click", "");

                Fragment notif = new NotificationFragment();
                // Replaces the main container with the notification screen and adds it to the back
                // stack, so back returns to this fragment.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment, notif, "fragment")
                        .setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE).addToBackStack("notif").commit();

                break;

            case R.id.project_locality_title:
                sendGAEvent("Main Home Page", "search bar click", "");

                if (isSearchAccess()) {
                    intent = new Intent(getActivity(), HWAutoSuggestActivity.class);
                    intent.putExtra("openfrom", 1);
                    startActivityForResult(intent, REQUEST_CODE_FROM_AUTO_SUGGEST);

                } else {
                    navigateLimitedSearch();
                }
                break;

            case R.id.ll_city:
                sendGAEvent("Main Home Page", "City Selection", "");
                Intent citySelectionIntent = new Intent(getActivity(), CitySelectionActivity.class);
                // 4001 is the request code that onActivityResult matches to read the selected
                // city.
                startActivityForResult(citySelectionIntent, 4001);

                break;

            case R.id.ll_projects_see_all:

                if (isSearchAccess()) {
                    sendGAEvent("Main Home Page", "See All HD Apartment", "");
                    intent = new Intent(getActivity(), SeeAllProjectActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    navigateLimitedSearch();
                }

                break;

            case R.id.ll_gps:
                if (CommonUtility.checkNetwork(getActivity())) {

                    LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                    // A disabled GPS provider leads to the settings dialog instead of a lookup.
                    if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        goToSettingsDialog();
                    } else {
                        initiateGPSRequest();
                    }
                } else {
                    CommonUtility.showErrorMessageToast(getActivity(), getActivity().getResources().getString(R.string.error_message_no_network));
                }

                break;

            case R.id.ll_localities_see_all:

                if (isSearchAccess()) {
                    sendGAEvent("Main Home Page", "See All Top Locality", "");
                    intent = new Intent(getActivity(), SeeAllLocalitiesActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    navigateLimitedSearch();
                }
                break;

            case R.id.card_view1:

                if (isSearchAccess()) {
                    sendGAEvent("Main Home Page", "High demand card 1 click", "");
                    // open estimate
                    url = URLContants.URL_PROPERTY_TYPE_PROJECT + highDemandList.getResult().get(0).getPid();
                    // Appends "===" and the project name to the property-type URL plus the project
                    // id, which is the form makeJsonRequestEstimate splits apart. Card 1 reads
                    // item 0, card 2 item 1 and card 3 item 2.
                    url = url + "===" + highDemandList.getResult().get(0).getPname();
                    initiateNetworkRequest(url);
                } else {
                    navigateLimitedSearch();
                }

                break;

            case R.id.card_view2:

                if (isSearchAccess()) {
                    sendGAEvent("Main Home Page", "High demand card 2 click", "");
                    // open estimate
                    url = URLContants.URL_PROPERTY_TYPE_PROJECT + highDemandList.getResult().get(1).getPid();
                    url = url + "===" + highDemandList.getResult().get(1).getPname();
                    initiateNetworkRequest(url);
                } else {
                    navigateLimitedSearch();
                }

                break;

            case R.id.card_view3:

                if (isSearchAccess()) {
                    sendGAEvent("Main Home Page", "High demand card 3 click", "");
                    // open estimate
                    url = URLContants.URL_PROPERTY_TYPE_PROJECT + highDemandList.getResult().get(2).getPid();
                    url = url + "===" + highDemandList.getResult().get(2).getPname();
                    initiateNetworkRequest(url);
                } else {
                    navigateLimitedSearch();
                }
                break;
        }
    }

    /**
     * Continues the near-me chain once the client built in initiateGPSRequest has connected.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        prepareNearMeHit();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Inflates the layout, hides the host's action bar and binds the views. If no city name is
     * stored, it writes a default city id and name under ct and ctname so the requests have a city
     * to use. It then starts the content requests, wires the click listeners and sets up the
     * header fade. If the startAnimation flag is set, it clears the flag and plays the counter
     * animations.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.frag_red_home, container, false);

        RedHomeActivity activity = (RedHomeActivity) getActivity();
        activity.getSupportActionBar().hide();

        ll_parent = (LinearLayout) view.findViewById(R.id.ll_parent);
        fl_parent = (FrameLayout) view.findViewById(R.id.fl_parent);
        txt_noti_count = (TextView) view.findViewById(R.id.txt_noti_count);
        txt_apart = (TextView) view.findViewById(R.id.txt_apart);
        txt_loc = (TextView) view.findViewById(R.id.txt_loc);
        txt_city = (TextView) view.findViewById(R.id.txt_city);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(RedHomeFragment.this);
        resideMenu = activity.getResideMenu();
        title_view = (TextView) view.findViewById(R.id.title_view);
        nav_menu = (LinearLayout) view.findViewById(R.id.nav_menu);

        menu_notification = (RelativeLayout) view.findViewById(R.id.menu_notification);

        menu_limited_search = (RelativeLayout) view.findViewById(R.id.menu_limited_search);

        tool_app = (LinearLayout) view.findViewById(R.id.tool_app);
        frame_cnt = (ScrollView) view.findViewById(R.id.frame_cnt);
        project_locality_title = (TextView) view.findViewById(R.id.project_locality_title);
        project_locality_title.setOnClickListener(this);
        ll_staggered_grid = (LinearLayout) view.findViewById(R.id.ll_staggered_grid);

        ll_projects_see_all = (LinearLayout) view.findViewById(R.id.ll_projects_see_all);
        ll_localities_see_all = (LinearLayout) view.findViewById(R.id.ll_localities_see_all);
        ll_past_estimates = (LinearLayout) view.findViewById(R.id.ll_past_estimates);
        ll_grid_data = (LinearLayout) view.findViewById(R.id.ll_grid_data);
        ll_past_estimates.setVisibility(View.GONE);

        HWSharedPreference hwSharedPreference = new HWSharedPreference(getActivity());
        String ct = hwSharedPreference.getData("ctname");
        // An empty or missing name triggers the default. It is written before spinner_city reads
        // ctname and before initiateNetworkRequestHD reads ct.
        if (ct == null || ct.length() == 0) {
            hwSharedPreference.setData("ct", "4320");
            hwSharedPreference.setData("ctname", "Mumbai");
        }
        spinner_city = (TextView) view.findViewById(R.id.spinner_city);
        ll_city = (LinearLayout) view.findViewById(R.id.ll_city);
        spinner_city.setText(hwSharedPreference.getData("ctname"));

        ll_city.setOnClickListener(this);

        rl_top_loc_parent = (RelativeLayout) view.findViewById(R.id.rl_top_loc_parent);

        high_demand_viewpager = (ViewPager) view.findViewById(R.id.high_demand_viewpager);
        resideMenu.addIgnoredView(high_demand_viewpager);

        recycler_view_past = (RecyclerView) view.findViewById(R.id.recycler_view_past);
        resideMenu.addIgnoredView(recycler_view_past);

        recycler_view_top_loalities = (RecyclerView) view.findViewById(R.id.recycler_view_top_loalities);

        progressBarHD = (ProgressBar) view.findViewById(R.id.progress_bar);
        progressBarTL = (ProgressBar) view.findViewById(R.id.progress_bar1);

        card_high_demand = (CardView) view.findViewById(R.id.card_high_demand);
        card_high_demand.setRadius(0);

        card_top_localities = (CardView) view.findViewById(R.id.card_top_localities);
        card_top_localities.setRadius(0);

        card_view1 = (CardView) view.findViewById(R.id.card_view1);
        card_view2 = (CardView) view.findViewById(R.id.card_view2);
        card_view3 = (CardView) view.findViewById(R.id.card_view3);

        txt_search_count = (TextView) view.findViewById(R.id.txt_search_count);

        ll_gps = (LinearLayout) view.findViewById(R.id.ll_gps);
        ll_gps.setOnClickListener(this);

        cnt_high_demand = (LinearLayout) view.findViewById(R.id.cnt_high_demand);

        initStaggeredHighDemandView(view);

        // Starts the three content requests; their callbacks only touch views bound before this
        // call.
        initiateNetworkRequestHD();

        nav_menu.setOnClickListener(this);
        menu_notification.setOnClickListener(this);
        menu_limited_search.setOnClickListener(this);
        ll_projects_see_all.setOnClickListener(this);
        ll_localities_see_all.setOnClickListener(this);

        card_view1.setOnClickListener(this);
        card_view2.setOnClickListener(this);
        card_view3.setOnClickListener(this);

        setHeaderColor();

        // The flag is cleared before animating, so the counters play only on the first creation
        // after it was set. They end at "12+ Cities", "2000+ Localities" and "8500+ Apartments".
        if (hwSharedPreference.getBooleanData("startAnimation")) {
            hwSharedPreference.setBooleanData("startAnimation", false);
            increaseValueAnimatedly(txt_city, 12, 1);
            increaseValueAnimatedly(txt_loc, 2000, 2);
            increaseValueAnimatedly(txt_apart, 8500, 3);
        }

        return view;
    }

    /**
     * Receives the list from the DataLoaderTask started in initViewPast. A non-empty list gets a
     * horizontal adapter with the current quota response and shows the past-estimates section. An
     * empty list hides the section, and null leaves it as it was; onCreateView starts it hidden.
     */
    @Override
    public void onDataLoaded(Object data) {
        if (data != null) {
            ArrayList pastEstimateList = (ArrayList) data;
            try {
                if (pastEstimateList.size() > 0) {
                    recycler_view_past.setHasFixedSize(true);
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                    recycler_view_past.setLayoutManager(mLayoutManager);
                    PastEstimateAdapter pastEstimateAdapter = new PastEstimateAdapter(getActivity(), pastEstimateList, limitedSearchResponse);
                    recycler_view_past.setAdapter(pastEstimateAdapter);
                    ll_past_estimates.setVisibility(View.VISIBLE);
                } else {
                    ll_past_estimates.setVisibility(View.GONE);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unregisters the receiver that onResume registered, keeping the two calls paired across each
     * resume and pause.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() != null) {
            getActivity().unregisterReceiver(myReceiver);
        }
    }

    /**
     * Pull-to-refresh reloads all home content. The scroll listener disables this gesture once the
     * content is scrolled past 15 px.
     */
    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(true);
        initiateNetworkRequestHD();
    }

    /**
     * Handles the coarse-location request with code 1 from prepareNearMeHit. A grant re-enters
     * prepareNearMeHit, which now passes the permission check. A denial or an empty result array
     * shows a toast and cancels the near-me dialog if one exists.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                prepareNearMeHit();
            } else {
                CommonUtility.showErrorMessageToast(getActivity(), getResources().getString(R.string.permission_denied));
                if (progressDialog != null) progressDialog.cancel();
            }
        }
    }

    /**
     * On each resume, refetches the search count if an earlier response set isResume. It then
     * resets isBackOK, scrolls to the top, reinstalls the header fade, reloads past estimates and
     * drops saved filters. Finally it registers the notification receiver and sets the unread
     * badge from the local notification table.
     */
    @Override
    public void onResume() {
        super.onResume();

        HWSharedPreference hwSharedPreference = new HWSharedPreference(getActivity());
        boolean isResume = hwSharedPreference.getBooleanData("isResume");

        if (isResume) {
            String url = URLContants.GET_TOTAL_SEARCH_URL + "email=" + Uri.encode(UserEmailFetcher.getEmail(getActivity())) + "&apiVersion=2.5";

            new APIHandler(getActivity(), this).makeJsonRequest(url, 103);
        }

        isBackOK = false;
        finishTask();
        setHeaderColor();
        initViewPast();
        clearFilter();

        if (getActivity() != null) {
            myReceiver = new MyReceiver();
            // Listens for broadcasts with the action MyBroadcast; onPause undoes this
            // registration.
            getActivity().registerReceiver(myReceiver, new IntentFilter("MyBroadcast"));

            int unread = new NotificationTable(getActivity()).getUnReadNotification();
            if (unread > 0) {
                txt_noti_count.setVisibility(View.VISIBLE);
                txt_noti_count.setText(unread + "");
            } else {
                txt_noti_count.setVisibility(View.GONE);
            }
        }
    }

    public void setIsBackOK(boolean isBackOK) {
        this.isBackOK = isBackOK;
    }

    /**
     * Updates the unread-notification badge from the integer extra count of each broadcast. A
     * missing extra defaults to 0, which hides the badge.
     */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                int count = intent.getIntExtra("count", 0);
                if (count > 0) {
                    txt_noti_count.setVisibility(View.VISIBLE);
                    txt_noti_count.setText(count + "");
                } else {
                    txt_noti_count.setVisibility(View.GONE);
                }
            }
        }
    }
}
