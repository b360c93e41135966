/*
 * Hosts the app's home screen: it shows a swappable content area and a left-side ResideMenu whose
 * items either swap fragments in place or launch other activities. In onCreate it starts the
 * analytics session, sends notification launches on to NotifiactionHandleActivity, builds the
 * toolbar and menu, loads RedHomeFragment, and fires a subscription request and an app-update
 * check. Each time the menu opens, a search-count request (service code 103) comes back through
 * getApiResult and refreshes limitedSearchResponse. onClick reads that field through
 * isSearchAccess to gate the projects, localities and past-searches items. Because
 * dispatchTouchEvent feeds every touch to resideMenu, setUpMenu must have run first.
 */
package com.cytavia.mb.homeWorth.home;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.apsalar.sdk.Apsalar;
import com.google.gson.Gson;
import com.cytavia.mb.homeWorth.R;
import com.cytavia.mb.homeWorth.activity.TermsAndConditionsActivity;
import com.cytavia.mb.homeWorth.application.HomeWorthApplication;
import com.cytavia.mb.homeWorth.estimate.RateUsDialog;
import com.cytavia.mb.homeWorth.estimate.ShareDialogFragment;
import com.cytavia.mb.homeWorth.howwecalculate.HowWeCalculateActivity;
import com.cytavia.mb.homeWorth.lib.ResideMenu;
import com.cytavia.mb.homeWorth.lib.ResideMenuItem;
import com.cytavia.mb.homeWorth.localities.SeeAllLocalitiesActivity;
import com.cytavia.mb.homeWorth.notification.LocalAlram;
import com.cytavia.mb.homeWorth.notification.NotifiactionHandleActivity;
import com.cytavia.mb.homeWorth.notification.NotificationFragment;
import com.cytavia.mb.homeWorth.projects.SeeAllProjectActivity;
import com.cytavia.mb.homeWorth.recentsearch.RecentSearchFragment;
import com.cytavia.mb.homeWorth.sharedpreference.HWSharedPreference;
import com.cytavia.mb.homeWorth.util.APICallback;
import com.cytavia.mb.homeWorth.util.APIHandler;
import com.cytavia.mb.homeWorth.util.ApsalarConstants;
import com.cytavia.mb.homeWorth.util.CommonUtility;
import com.cytavia.mb.homeWorth.util.HWLocationFetcher;
import com.cytavia.mb.homeWorth.util.URLContants;
import com.cytavia.mb.homeWorth.util.UserEmailFetcher;

/**
 * Acts as the click listener for every menu item and as the APICallback for the search-count
 * request, so onClick and getApiResult both handle events that this activity starts itself.
 */
public class RedHomeActivity extends AppCompatActivity implements android.view.View.OnClickListener, APICallback {
    private RedHomeActivity mContext;
    /**
     * Built fresh in each notification branch of onCreate and kept only long enough to launch
     * NotifiactionHandleActivity.
     */
    private Intent notificationHandleIntent;

    private ResideMenu resideMenu;
    private ResideMenuItem itemHome;
    private ResideMenuItem itemProjects;
    private ResideMenuItem itemLocalities;
    private ResideMenuItem itemPastEstimate;
    private ResideMenuItem itemHowWeCalculate;
    private ResideMenuItem itemNotification;
    private ResideMenuItem itemShare;
    private ResideMenuItem itemRateUs;
    private ResideMenuItem itemTerms;
    private ResideMenuItem itemPrivacyPolicy;

    /**
     * One timestamp shared by the rate and share items, so tapping either one also starts the 3000
     * ms block for the other.
     */
    private long mLastClickTime = 0;
    private String device_name;
    /**
     * Stays null until the first search-count reply arrives, and each later reply replaces it;
     * isSearchAccess treats null as access allowed.
     */
    private LimitedSearchResponse limitedSearchResponse;
    private HWLocationFetcher locationFetcher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main);
        sendGAScreen("Home screen Page");
        // The analytics session opens before any tracking below runs; enabling the heartbeat is
        // wrapped in a try block so that a failure there only prints a stack trace and onCreate
        // goes on.
        Apsalar.startSession(this, ApsalarConstants.APSALAR_API_KEY, ApsalarConstants.APSALAR_SECRET);
        try {
            Apsalar.enableHeartbeat(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mContext = RedHomeActivity.this;
        // Stores the city of the device's location; the welcome reminder comes a day later.
        locationFetcher = new HWLocationFetcher(this);
        locationFetcher.getUsersLocation();
        LocalAlram.getIntance(getApplicationContext()).startAlram(0);
        Intent mIntent = getIntent();
        // With fromNotification set, screen_num picks the target: 1 (the default) only logs an
        // event, 2 and 3 forward the url and optional city to NotifiactionHandleActivity, and 4
        // forwards the url and section. Any other value does nothing, and every path still falls
        // through to build the home screen below.
        if (mIntent.getBooleanExtra("fromNotification", false)) {
            switch (mIntent.getIntExtra("screen_num", 1)) {
                case 1:
                    sendGAEvent("Side Menu Page List", "Menu Home button click", "");
                    break;

                case 2:
                    notificationHandleIntent = new Intent(mContext, NotifiactionHandleActivity.class);
                    notificationHandleIntent.putExtra("url", mIntent.getStringExtra("url"));
                    notificationHandleIntent.putExtra("screen_number", 2);
                    // The city is forwarded only when nonzero, and as a String, so an extra of 42
                    // arrives as "42"; a missing or zero city_id leaves the extra out.
                    int id = mIntent.getIntExtra("city_id", 0);
                    if (id != 0) {
                        notificationHandleIntent.putExtra("city_id", id + "");
                    }
                    startActivity(notificationHandleIntent);
                    break;

                case 3:
                    notificationHandleIntent = new Intent(mContext, NotifiactionHandleActivity.class);
                    notificationHandleIntent.putExtra("url", mIntent.getStringExtra("url"));
                    notificationHandleIntent.putExtra("screen_number", 3);
                    int id2 = mIntent.getIntExtra("city_id", 0);
                    if (id2 != 0) {
                        notificationHandleIntent.putExtra("city_id", id2 + "");
                    }
                    startActivity(notificationHandleIntent);
                    break;

                case 4:
                    notificationHandleIntent = new Intent(mContext, NotifiactionHandleActivity.class);
                    notificationHandleIntent.putExtra("url", mIntent.getStringExtra("url"));
                    notificationHandleIntent.putExtra("screen_number", 4);
                    // A missing section_num is forwarded as 0 rather than left out.
                    notificationHandleIntent.putExtra("section_number", mIntent.getIntExtra("section_num",0));
                    startActivity(notificationHandleIntent);
                    break;

            }
        }

        // device_name is stored as a field because onWindowFocusChanged compares it again later;
        // it must be set here before any focus change can arrive.
        device_name = Build.MODEL;
        if (device_name.equalsIgnoreCase("Sparkle V")) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                getWindow().getDecorView().setSystemUiVisibility(uiOptions);

                final View decorView = getWindow().getDecorView();
                decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // When the system reports the fullscreen flag as clear, for example after
                        // the user swipes the navigation bar back in, the immersive flags are
                        // applied again so the bar hides once more.
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
                        }
                    }
                });
            }
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
        actionBar.setDisplayHomeAsUpEnabled(true);
        setUpMenu();
        // After recreation the FragmentManager restores the fragment it already held, so adding
        // another home fragment then would stack a second copy in the container.
        if (savedInstanceState == null)
            changeFragment(new RedHomeFragment(), "home");

        initiateSubScription();

        // Launches that carry fromEstimate set to true skip the update check; every other launch
        // asks the server whether a newer version exists.
        if (mIntent != null && !mIntent.getBooleanExtra("fromEstimate", false)) {
            // check for version update here
            isUpdateAvailable();
        }
    }

    /**
     * Runs on every menu open, so limitedSearchResponse is refreshed each time; until the reply
     * arrives, isSearchAccess works with the previous value, or null on the first open.
     */
    private void networkHitSearchCount() {
        String params = "&apiVersion=2.5";

        String url = URLContants.GET_TOTAL_SEARCH_URL + "email=" + Uri.encode(UserEmailFetcher.getEmail(this)) + params;
        APIHandler apiHandler = new APIHandler(this, this);
        // Service code 103 is the only request this class sends through APIHandler, and
        // getApiResult receives its result.
        apiHandler.makeJsonRequest(url, 103);

    }


    private void isUpdateAvailable() {
        makeUpdateRequest();
    }

    private void makeUpdateRequest() {
        String url = URLContants.URL_APP_UPDATE;
        // The local version code gets ".0" appended so it parses as a float; for example, 12
        // becomes "12.0", and a server result of "13" parses to 13.0, which is larger, so the
        // update dialog opens.
        final String currentVersion = CommonUtility.getVersion(this) + ".0";
        Log.d("url", "" + url);
        HomeWorthApplication.addRequest(new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response", "" + response);
                try {
                    UpdateResponseModel updateResponseModel = new Gson().fromJson(response, UpdateResponseModel.class);
                    if (updateResponseModel != null) {
                        // A reply that does not parse to a float makes parseFloat throw, and the
                        // empty catch then drops the response without showing a dialog.
                        Float serverVersion = Float.parseFloat(updateResponseModel.getResult());
                        Float phoneVersion = Float.parseFloat(currentVersion);
                        if (serverVersion > phoneVersion) { // a new update is available
                            openDialog();
                        }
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
                try {
                    // If the error has no network response attached, reading statusCode throws,
                    // and the catch drops the analytics event without reporting anything.
                    sendGAEvent(" App Update Request", "Error in network", error.getMessage() + " | " + error.networkResponse.statusCode);
                } catch (Exception e) {

                }
            }
        }), "Update");
    }

    /**
     * Public, and called from the update response; Yes hands off to the store page through
     * CommonUtility.openPlaystore and No only dismisses the dialog.
     */
    public void openDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Set the Alert Dialog Message
        builder.setTitle(getResources().getString(R.string.update_title));
        builder.setMessage(getResources().getString(R.string.update_message))
                .setPositiveButton(getResources().getString(R.string.update_yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                CommonUtility.openPlaystore(RedHomeActivity.this);
                            }
                        })
        .setNegativeButton(getResources().getString(R.string.update_no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private boolean isSearchAccess() {
        // Access is granted when no reply has arrived yet, or when the reply has status true and a
        // count above zero; for example, status true with count 0 gives false, and the caller
        // sends the user to LimitedSearchActivity.
        return limitedSearchResponse == null ? true : limitedSearchResponse != null && limitedSearchResponse.isStatus() && limitedSearchResponse.getSeacrh_count() > 0 ? true : false;
    }


    /**
     * Registers this device with the server using the stored email, the device id, the push
     * registration id and the version code, all sent as query parameters; the response is only
     * logged and never read.
     */
    private void initiateSubScription() {
        HWSharedPreference hwSharedPreference = new HWSharedPreference(this);
        String email = hwSharedPreference.getData("email");
        String deviceId = hwSharedPreference.getData("device_id");
        String registrationId = CommonUtility.getRegistrationId(this);
        String operation = "o=sub&";
        int version = CommonUtility.getVersion(this);

        String url = URLContants.URL_SUBSCRIPTION + operation;
        // A stored email is sent (encoded), and without one UserEmailFetcher's result ("" rather
        // than null) is sent.
        if (!CommonUtility.isNotEmpty(email)) {
            url = url + "li=" + Uri.encode(UserEmailFetcher.getEmail(this)) + "&";
        } else {
            url = url + "li=" + Uri.encode(email) + "&";
        }
        url = url + "di=" + deviceId + "&";
        url = url + "ri=" + registrationId + "&";
        // The fixed parameters follow the device-specific ones, and dt is last with no trailing
        // '&', so the query ends cleanly.
        url = url + "dn=" + "androidphone&" + "ver=" + version + "&" + "apn=" + "HW&" + "dt=" + "and";
        Log.d("url", "" + url);

        // The request is queued under the tag "Subs", while the update check uses "Update", so the
        // two can be told apart in the application's queue.
        HomeWorthApplication.addRequest(new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response", "" + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (error.getMessage() != null) {
                    Log.d("Error :", "" + error.getMessage());
                }
                try {
                    Log.d("Response", "Error in network" + error.getMessage() + " | " + error.networkResponse.statusCode);
                    sendGAEvent("Subscription hit", "Error in network", error.getMessage() + " | " + error.networkResponse.statusCode);
                } catch (Exception e) {

                }
            }
        }), "Subs");
    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A fetcher still waiting for its first fix stops listening with this screen.
        ((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(locationFetcher);
        Apsalar.unregisterApsalarReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistering happens in both onStop and onDestroy, so a normal close calls
        // unregisterApsalarReceiver twice.
        Apsalar.unregisterApsalarReceiver();
    }

    @Override
    @SuppressLint("NewApi")
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // This re-applies the immersive flags whenever this one device model with KitKat or later
        // gets focus back, because dialogs and other windows clear them while they hold focus.
        if (device_name.equalsIgnoreCase("Sparkle V")) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                if (hasFocus) {
                    int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                    getWindow().getDecorView().setSystemUiVisibility(uiOptions);
                }
            }
        }
    }

    private void sendGAEvent(String sCategory, String sAction, String sLabel) {
        HomeWorthApplication.getInstance().trackEvent(sCategory, sAction, sLabel);
    }

    private void sendGAScreen(String name) {
        HomeWorthApplication.getInstance().trackScreenView(name);
    }

    /**
     * Builds the side menu and attaches it to this activity; it must run before
     * dispatchTouchEvent, changeFragment or onOptionsItemSelected can use resideMenu.
     */
    private void setUpMenu() {

        // attach to current activity;
        resideMenu = new ResideMenu(this);
        resideMenu.setBackground(R.drawable.estimation_bg_new);
        resideMenu.attachToActivity(this);
        resideMenu.setMenuListener(menuListener);
        // Scales the content to 0.5 while the menu is open.
        resideMenu.setScaleValue(0.5f);

        // create menu items;
        itemHome = new ResideMenuItem(this, R.drawable.home_normal, "Home");

        itemProjects = new ResideMenuItem(this, R.drawable.projects_normal, "Explore Projects");
        itemLocalities = new ResideMenuItem(this, R.drawable.explore_locality_normal, "Explore Localities");
        itemPastEstimate = new ResideMenuItem(this, R.drawable.recent_searches_normal, "Past Searches");
        itemHowWeCalculate = new ResideMenuItem(this, R.drawable.howwe_calculate_normal, "How We Calculate");
        itemNotification = new ResideMenuItem(this, R.drawable.notification_normal, "Notification");
        itemShare = new ResideMenuItem(this, R.drawable.share_normal, "Share This App");
        itemRateUs = new ResideMenuItem(this, R.drawable.star_normal, "Rate Us");
        itemTerms = new ResideMenuItem(this, R.drawable.terms, "Disclaimer");
        itemPrivacyPolicy = new ResideMenuItem(this, R.drawable.terms, "Privacy Policy");


        // Every item shares this activity as its listener, and onClick tells them apart by
        // reference.
        itemHome.setOnClickListener(this);

        itemProjects.setOnClickListener(this);
        itemLocalities.setOnClickListener(this);
        itemPastEstimate.setOnClickListener(this);
        itemHowWeCalculate.setOnClickListener(this);
        itemNotification.setOnClickListener(this);
        itemShare.setOnClickListener(this);
        itemRateUs.setOnClickListener(this);
        itemTerms.setOnClickListener(this);
        itemPrivacyPolicy.setOnClickListener(this);

        // Items appear on the left side in the order they are added here.
        resideMenu.addMenuItem(itemHome, ResideMenu.DIRECTION_LEFT);


        resideMenu.addMenuItem(itemProjects, ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(itemLocalities, ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(itemPastEstimate, ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(itemHowWeCalculate, ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(itemNotification, ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(itemShare, ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(itemRateUs, ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(itemTerms, ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(itemPrivacyPolicy, ResideMenu.DIRECTION_LEFT);
        // Turns off swipe opening from the right; all items sit on the left.
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_RIGHT);
    }

    /**
     * Opening the menu logs a screen view, fetches a fresh search count and turns the status bar
     * black on Lollipop and later; closing it puts back colorPrimaryDark.
     */
    private ResideMenu.OnMenuListener menuListener = new ResideMenu.OnMenuListener() {
        @Override
        public void openMenu() {
            sendGAScreen("Menu screen Page");
            networkHitSearchCount();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                getWindow().setStatusBarColor(Color.BLACK);
        }

        @Override
        public void closeMenu() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
    };


    private void showExit() {
        CommonUtility.showErrorMessageToast(this, "Press back again to exit PropWorth app.");

    }

    /**
     * The "home" tag replaces the content without a back-stack entry, so Back from home reaches
     * onBackPressed with nothing to pop. Any other tag is pushed under its own name, which
     * popFragment can later pop.
     */
    public void changeFragment(Fragment targetFragment, String tag) {
        // Clears the views that resideMenu was told to ignore, before the content they belong to
        // is replaced.
        resideMenu.clearIgnoredViewList();
        FragmentTransaction transaction;
        if (tag.equalsIgnoreCase("home"))
            transaction = getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.main_fragment, targetFragment, "fragment")
                    .setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        else
            transaction = getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.main_fragment, targetFragment, "fragment")
                    .setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .addToBackStack(tag);
        transaction.commit();

    }

    @Override
    public void onBackPressed() {
        // Only RedHomeFragment asks for a second press: the first press shows a toast and sets the
        // fragment's flag, and a later press with the flag set goes to the default handling. Any
        // other fragment goes straight to the default.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_fragment);

        if (fragment instanceof RedHomeFragment) {
            if (!((RedHomeFragment) fragment).isBackOK()) {
                showExit();
                ((RedHomeFragment) fragment).setIsBackOK(true);
            } else {
                super.onBackPressed();
            }
        } else
            super.onBackPressed();

    }

    /**
     * POP_BACK_STACK_INCLUSIVE removes the entry named tag along with everything above it; for
     * example, popping "search" with "notif" above it removes both.
     */
    public void popFragment(String tag) {
        getSupportFragmentManager().popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The toolbar's home icon is set to ic_menu in onCreate, so this branch opens the left
            // menu instead of navigating up.
            case android.R.id.home:
                sendGAEvent("Main Menu open", "app menu opened", "");
                resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);

                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch on the activity goes to resideMenu first, and whatever resideMenu returns is
        // what this activity returns.
        return resideMenu.dispatchTouchEvent(ev);
    }

    /**
     * Public, so other code holding this activity can open the menu the same way the toolbar icon
     * does.
     */
    public void openDrawer() {
        resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
    }

    public ResideMenu getResideMenu() {
        return resideMenu;
    }

    @Override
    public void onClick(View v) {
        // Only the home, past-searches and notification branches set tag and targetFragment and
        // fall through to changeFragment; every other branch starts an activity or dialog and
        // returns first.
        String tag = "";
        Fragment targetFragment = null;
        if (v == itemHome) {
            resideMenu.closeMenu();
            tag = "home";
            targetFragment = new RedHomeFragment();
            sendGAEvent("Side Menu Page List", "Menu Home button click", "");
        }else if (v == itemProjects) {
            // When access is denied, the menu stays open and the user is sent to
            // LimitedSearchActivity with the latest reply attached.
            if (!isSearchAccess()) {
                navigateLimitedSearch();
                return;
            }
            resideMenu.closeMenu();
            sendGAEvent("Side Menu Page List", "Menu Explore Project click", "");
            Intent projectIntent = new Intent(mContext, SeeAllProjectActivity.class);
            startActivity(projectIntent);
            return;
        } else if (v == itemLocalities) {
            if (!isSearchAccess()) {
                navigateLimitedSearch();
                return;
            }
            resideMenu.closeMenu();
            sendGAEvent("Side Menu Page List", "Menu Explore locality click", "");
            Intent localityIntent = new Intent(mContext, SeeAllLocalitiesActivity.class);
            startActivity(localityIntent);
            return;
        } else if (v == itemPastEstimate) {
            if (!isSearchAccess()) {
                navigateLimitedSearch();
                return;
            }
            resideMenu.closeMenu();
            tag = "search";
            sendGAEvent("Side Menu Page List", "Menu Past Searches click", "");
            targetFragment = new RecentSearchFragment();

        } else if (v == itemHowWeCalculate) {
            resideMenu.closeMenu();
            sendGAEvent("Side Menu Page List", "Menu how we calculate click", "");
            Intent howWeCalculateIntent = new Intent(this, HowWeCalculateActivity.class);
            startActivity(howWeCalculateIntent);
            return;
        } else if (v == itemNotification) {
            resideMenu.closeMenu();
            tag = "notif";
            sendGAEvent("Side Menu Page List", "Menu notification click", "");
            targetFragment = new NotificationFragment();
        } else if (v == itemRateUs) {
            resideMenu.closeMenu();
            sendGAEvent("Side Menu Page List", "Menu rate us click", "");
            // The menu closes and the event is logged before the time check, so a blocked tap
            // still does both; for example, a rate tap at 10000 ms followed by a share tap at
            // 11500 ms gives 1500 < 3000, and the share is dropped.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 3000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            openRateTask();
            return;
        } else if (v == itemShare) {
            resideMenu.closeMenu();
            sendGAEvent("Side Menu Page List", "Menu share click", "");
            if (SystemClock.elapsedRealtime() - mLastClickTime < 3000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            ShareDialogFragment shareDialogFragment = new ShareDialogFragment();
            // Shown through the platform FragmentManager from getFragmentManager, not the support
            // one that changeFragment uses.
            shareDialogFragment.show(getFragmentManager(), null);
            return;
        } else if (v == itemTerms) {
            resideMenu.closeMenu();
            sendGAEvent("Side Menu Page List", "Menu Disclaimer click", "");
            Intent termsIntent = new Intent(this, TermsAndConditionsActivity.class);
            startActivity(termsIntent);
            return;
        } else if (v == itemPrivacyPolicy) {
            resideMenu.closeMenu();
            sendGAEvent("Side Menu Page List", "Menu Privacy Policy click", "");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://m.magicbricks.com/mbs/privacyapp.html"));
            startActivity(intent);
            return;
        } else {
            // A view that matches no item is ignored, so changeFragment is never called with a
            // null fragment.
            return;
        }
        // Reached only with a non-null fragment and a tag of "home", "search" or "notif".
        changeFragment(targetFragment, tag);
    }

    private void navigateLimitedSearch() {
        Intent limitedSearchIntent = new Intent(mContext, LimitedSearchActivity.class);
        // Passes the latest reply, or null if none has come yet, along with fromHome so the target
        // knows it was opened from here.
        limitedSearchIntent.putExtra("limitedSearchResponse", limitedSearchResponse);
        limitedSearchIntent.putExtra("fromHome", true);
        startActivity(limitedSearchIntent);
    }

    public void openRateTask() {
        // new Handler() binds to the calling thread's looper; since onClick runs on the main
        // thread, the dialog is built there 500 ms after the tap.
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                RateUsDialog rateDialog = new RateUsDialog(RedHomeActivity.this);
                rateDialog.show();
            }
        };
        handler.postDelayed(r, 500);

    }

    @Override
    public void getApiResult(Object object, int serviceCode) {
        // The result is cast to LimitedSearchResponse whatever the serviceCode is; this class only
        // sends code 103, and the cast would throw if another request type ever delivered a
        // different object here.
        limitedSearchResponse = (LimitedSearchResponse) object;

    }
}
