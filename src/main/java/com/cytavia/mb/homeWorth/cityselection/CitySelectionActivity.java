/*
 * Lets the user pick a city, either from fixed shortcut tiles or from a full list fetched from the
 * server when the activity is created. Each fetched city is inflated as a row into a container.
 * Typing in the search field runs CityFilter over the stored list, and CityFilter hands its result
 * back to showCities, which redraws the rows. Picking a tile or a row saves the city name and id
 * in shared preferences and finishes with result code 3001. The server response fills inputList,
 * which the filter reads afterwards.
 */
package com.cytavia.mb.homeWorth.cityselection;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.cytavia.mb.homeWorth.R;
import com.cytavia.mb.homeWorth.application.HomeWorthApplication;
import com.cytavia.mb.homeWorth.sharedpreference.HWSharedPreference;
import com.cytavia.mb.homeWorth.util.CommonUtility;
import com.cytavia.mb.homeWorth.util.NetworkCallback;
import com.cytavia.mb.homeWorth.util.NetworkDialog;
import com.cytavia.mb.homeWorth.util.URLContants;

import java.util.ArrayList;

public class CitySelectionActivity extends AppCompatActivity implements NetworkCallback, View.OnClickListener,
        Filterable, TextWatcher {

    /**
     * Fixed ids for the shortcut tiles. onClick turns them into strings before itemClick stores
     * them, so 4320 becomes "4320".
     */
    private final int CITY_CODE_NEW_DELHI = 2624;
    private final int CITY_CODE_MUMBAI = 4320;
    private final int CITY_CODE_BANGALORE = 3327;
    private final int CITY_CODE_PUNE = 4378;
    private final int CITY_CODE_GURGAON = 2951;
    private final int CITY_CODE_GHAZIABAD = 6146;
    private final int CITY_CODE_NOIDA = 6403;
    private final int CITY_CODE_GREATER_NOIDA = 7045;
    private final int CITY_CODE_KOLKATA = 6903;
    private final int CITY_CODE_CHENNAI = 5196;
    private final int CITY_CODE_HYDERABAD = 2060;
    private final int CITY_CODE_AHMEDABAD = 2690;

    /**
     * Shortcut tiles for the fixed cities; each one uses this activity as its click listener.
     */
    private RelativeLayout layout_delhi, layout_mumbai, layout_bangalore, layout_pune,
            layout_gurgaon, layout_ghaziabad, layout_noida, layout_greater_noida, layout_kolkata,
            layout_chennai, layout_hyderabad, layout_ahemdanad;

    /**
     * Created on the first getFilter call and reused after that.
     */
    private CityFilter cityFilter;
    /**
     * Full city list from the server. It stays null until a response has been parsed.
     */
    private ArrayList<CityModel> inputList;

    private ImageView search_icon, cross_img;
    private TextView all_city_edittext;
    private AppBarLayout appBarLayout;
    private EditText type_city_edittext;
    ScrollView scrollView;
    LinearLayout searchLayout;
    private LayoutInflater inflater;
    LinearLayout cityContainer;
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_city_selection);
        // The request starts before the views are looked up. Volley delivers responses on the main
        // thread, so showCities cannot run until onCreate has finished assigning inflater.
        initiateCityListRequest();
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        type_city_edittext = (EditText) findViewById(R.id.type_city_edittext);
        type_city_edittext.addTextChangedListener(this);

        layout_delhi = (RelativeLayout) findViewById(R.id.layout_delhi);
        layout_delhi.setOnClickListener(this);
        layout_mumbai = (RelativeLayout) findViewById(R.id.layout_mumbai);
        layout_mumbai.setOnClickListener(this);
        layout_bangalore = (RelativeLayout) findViewById(R.id.layout_bangalore);
        layout_bangalore.setOnClickListener(this);
        layout_pune = (RelativeLayout) findViewById(R.id.layout_pune);
        layout_pune.setOnClickListener(this);
        layout_gurgaon = (RelativeLayout) findViewById(R.id.layout_gurgaon);
        layout_gurgaon.setOnClickListener(this);
        layout_ghaziabad = (RelativeLayout) findViewById(R.id.layout_ghaziabad);
        layout_ghaziabad.setOnClickListener(this);
        layout_noida = (RelativeLayout) findViewById(R.id.layout_noida);
        layout_noida.setOnClickListener(this);
        layout_greater_noida = (RelativeLayout) findViewById(R.id.layout_greater_noida);
        layout_greater_noida.setOnClickListener(this);
        layout_kolkata = (RelativeLayout) findViewById(R.id.layout_kolkata);
        layout_kolkata.setOnClickListener(this);
        layout_chennai = (RelativeLayout) findViewById(R.id.layout_chennai);
        layout_chennai.setOnClickListener(this);
        layout_hyderabad = (RelativeLayout) findViewById(R.id.layout_hyderabad);
        layout_hyderabad.setOnClickListener(this);
        layout_ahemdanad = (RelativeLayout) findViewById(R.id.layout_ahmadabad);
        layout_ahemdanad.setOnClickListener(this);
        search_icon = (ImageView) findViewById(R.id.search_icon);
        search_icon.setOnClickListener(this);
        cross_img = (ImageView) findViewById(R.id.cross_img);
        cross_img.setOnClickListener(this);
        all_city_edittext = (TextView) findViewById(R.id.all_city_edittext);
        all_city_edittext.setOnClickListener(this);

        // Tints the search icon by drawing the empty-view color over the drawable's shape with
        // SRC_ATOP.
        Drawable drawable = getResources().getDrawable(R.drawable.ic_search_white);
        drawable.setColorFilter(getResources().getColor(R.color.color_empty_view), PorterDuff.Mode.SRC_ATOP);
        search_icon.setImageDrawable(drawable);

    }

    private void closeKeyBoard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    @Override
    public void callBack(String response) {

    }

    //API Call of all city selection
    private void initiateCityListRequest() {
        // The dialog cannot be cancelled, so it blocks the screen until the request succeeds,
        // fails, or is skipped for lack of a network. Each of those paths dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        if (CommonUtility.checkNetwork(this)) {
            prepareNetworkHit();
        } else {
            progressDialog.dismiss();
            // This activity is passed as the NetworkCallback, and its callBack method receives
            // what the dialog reports.
            NetworkDialog networkDialog = new NetworkDialog(this, this);
            networkDialog.show();
        }
    }

    private void openKeyBoard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard open even after the user moves away from the field.
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    private void prepareNetworkHit() {
        StringRequest request;
        String URL = URLContants.URL_CITY_SELECTION;

        Log.d("url", "" + URL);
        // Plain GET; the body comes back as a string and is parsed with Gson in the listener.
        request = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response", "" + response);
                CitySelectionModel allCityModel;
                try {
                    allCityModel = new Gson().fromJson(response, CitySelectionModel.class);
                    if (allCityModel != null) {
                        // The rows are drawn first, and then the list is kept as the source for
                        // later searches.
                        showCities(allCityModel.getCityModel());
                        inputList = allCityModel.getCityModel();
                    }
                    progressDialog.dismiss();
                } catch (Exception ex) {
                    // Unparsable JSON only closes the dialog; no rows are drawn and inputList
                    // keeps its old value.
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                if (error.getMessage() != null)
                    Log.d("Error :", "" + error.getMessage());
                CommonUtility.showErrorMessageToast(CitySelectionActivity.this, "We are updating our server. Please try again!");
                try {
                    // The label joins the error message and HTTP status. If there is no network
                    // response, reading the status code throws and the catch skips the event.
                    sendGAEvent("High Demand City Request", "Error in network", error.getMessage() + " | " + error.networkResponse.statusCode);
                } catch (Exception e) {
                }

                progressDialog.dismiss();
            }
        });
        // Queued under the tag "HighDemandSeeAll" on the application's request queue.
        HomeWorthApplication.addRequest(request, "HighDemandSeeAll");
    }

//    City Search
    protected void showCities(ArrayList<CityModel> cityList) {
        cityContainer = (LinearLayout) findViewById(R.id.all_city_container);
        // Old rows are cleared first, so a null list leaves the container empty.
        cityContainer.removeAllViews();
        if (cityList == null)
            return;
        FrameLayout.LayoutParams vlp;
        // Estimates 60 px per row. With 11 cities, 660 < 700, so the container is fixed at 700 px.
        // With 12 cities, 720 is not below 700, so it fills its parent.
        if ((60 * cityList.size()) < 700) {
            vlp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 700);
        } else {
            vlp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        }

        cityContainer.setLayoutParams(vlp);

        for (int i = 0; i < cityList.size(); i++) {
            View convertView = inflater.inflate(R.layout.layout_city_row, cityContainer, false);
            TextView city_name = (TextView) convertView.findViewById(R.id.city_text_view);
            city_name.setText(cityList.get(i).getCity());
            // The city id is kept as the text view's tag, and onClick reads it back when the row
            // is tapped.
            city_name.setTag(cityList.get(i).getId());
            convertView.setOnClickListener(this);
            cityContainer.addView(convertView);
        }
    }

    @Override
    public Filter getFilter() {
        if (cityFilter == null) {
            // The filter keeps the list as it was on this first call. If inputList is reassigned
            // later, the filter does not see it.
            cityFilter = new CityFilter(inputList, this);
        }
        return cityFilter;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Filter.filter runs the matching off the main thread and then publishes to showCities. An
        // empty string brings back the full list.
        getFilter().filter(s);
        // Once the search text is empty, the search field is hidden and the keyboard is closed.
        if (s.length() == 0) {
            closeKeyBoard(type_city_edittext);
            type_city_edittext.setVisibility(View.GONE);
            all_city_edittext.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View v) {
        String cityName = "";
        String cityId = "";
        switch (v.getId()) {
            case R.id.all_city_edittext:
            case R.id.search_icon:
                // Collapses the app bar with animation so the search field gets the screen space,
                // then shows the field and opens the keyboard.
                appBarLayout.setExpanded(false, true);
                type_city_edittext.setVisibility(View.VISIBLE);
                openKeyBoard(type_city_edittext);
                type_city_edittext.setVisibility(View.VISIBLE);
                all_city_edittext.setVisibility(View.GONE);
                break;
            case R.id.cross_img:
                finish();
                break;
            case R.id.layout_noida:
                cityName = "Noida";
                cityId = CITY_CODE_NOIDA + "";
                itemClick(cityName, cityId);
                break;
            case R.id.layout_delhi:
                cityName = "New Delhi";
                cityId = CITY_CODE_NEW_DELHI + "";
                itemClick(cityName, cityId);
                break;
            case R.id.layout_mumbai:
                cityName = "Mumbai";
                cityId = CITY_CODE_MUMBAI + "";
                itemClick(cityName, cityId);
                break;
            case R.id.layout_bangalore:
                cityName = "Bangalore";
                cityId = CITY_CODE_BANGALORE + "";
                itemClick(cityName, cityId);
                break;
            case R.id.layout_pune:
                cityName = "Pune";
                cityId = CITY_CODE_PUNE + "";
                itemClick(cityName, cityId);
                break;
            case R.id.layout_gurgaon:
                cityName = "Gurgaon";
                cityId = CITY_CODE_GURGAON + "";
                itemClick(cityName, cityId);
                break;
            case R.id.layout_ghaziabad:
                cityName = "Ghaziabad";
                cityId = CITY_CODE_GHAZIABAD + "";
                itemClick(cityName, cityId);
                break;
            case R.id.layout_greater_noida:
                cityName = "Greater Noida";
                cityId = CITY_CODE_GREATER_NOIDA + "";
                itemClick(cityName, cityId);
                break;
            case R.id.layout_kolkata:
                cityName = "Kolkata";
                cityId = CITY_CODE_KOLKATA + "";
                itemClick(cityName, cityId);
                break;
            case R.id.layout_ahmadabad:
                cityName = "Ahemdabad";
                cityId = CITY_CODE_AHMEDABAD + "";
                itemClick(cityName, cityId);
                break;
            case R.id.layout_chennai:
                cityName = "Chennai";
                cityId = CITY_CODE_CHENNAI + "";
                itemClick(cityName, cityId);
                break;
            case R.id.layout_hyderabad:
                cityName = "Hyderabad";
                cityId = CITY_CODE_HYDERABAD + "";
                itemClick(cityName, cityId);
                break;
            // A fetched row. Its root is expected to be a RelativeLayout whose first child is the
            // name TextView tagged by showCities.
            case R.id.row_city_id:
                RelativeLayout relativeLayout = (RelativeLayout) v;
                TextView tv = (TextView) relativeLayout.getChildAt(0);
                cityName = tv.getText().toString();
                cityId = tv.getTag().toString();
                itemClick(cityName, cityId);
                break;
        }
    }

    //Handling selected city
    public void itemClick(String cityName, String cityId) {
        // Saves the choice under "ctname" and "ct" so other screens can read it from preferences.
        HWSharedPreference hwSharedPreference = new HWSharedPreference(CitySelectionActivity.this);
        hwSharedPreference.setData("ctname", cityName);
        hwSharedPreference.setData("ct", cityId);

        Intent returnIntent = new Intent();
        returnIntent.putExtra("cityname", cityName);
        // Only the name goes back in the result intent; a caller that needs the id reads it from
        // preferences.
        setResult(3001, returnIntent);
        finish();
    }

    private void scrollEditText() {
        // Posting waits for layout, so getLocationOnScreen returns a real position. The view is
        // then scrolled by that y minus 54 px, so a y of 400 scrolls by 346.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                searchLayout.getLocationOnScreen(location);
                Log.d("#############", "[" + location[1] + "]");
                scrollView.scrollBy(0, location[1] - 54);
            }
        });
    }

    /**
     * Passes category, action and label unchanged to the application's trackEvent.
     */
    private void sendGAEvent(String category, String action, String label) {
        HomeWorthApplication.getInstance().trackEvent(category, action, label);
    }
}
