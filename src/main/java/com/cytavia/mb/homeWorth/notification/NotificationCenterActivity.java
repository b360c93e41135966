/*
 * Lets the user choose which property update notifications to receive and how often, and sends
 * that choice to a server when the screen is left. onCreate either restores five switches and one
 * of four frequency radio buttons from HWSharedPreference, or on the first visit turns everything
 * on with three times a week. While the screen is open, the edited state lives in the widgets,
 * positionOfLastItemSelected and intCodeList. Back or the toolbar menu view calls
 * performActionOnBack. That has prepareURL write the widget state to preferences and build a GET
 * query, and prepareNetwork sends it through Volley and closes the screen from its response
 * handlers.
 */
package com.cytavia.mb.homeWorth.notification;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.cytavia.mb.homeWorth.R;
import com.cytavia.mb.homeWorth.application.HomeWorthApplication;
import com.cytavia.mb.homeWorth.model.NotificationModel;
import com.cytavia.mb.homeWorth.sharedpreference.HWSharedPreference;
import com.cytavia.mb.homeWorth.util.CommonUtility;
import com.cytavia.mb.homeWorth.util.HomeWorthLogger;
import com.cytavia.mb.homeWorth.util.URLContants;
import com.cytavia.mb.homeWorth.util.UserEmailFetcher;

import java.util.ArrayList;
import java.util.Calendar;

public class NotificationCenterActivity extends AppCompatActivity {

    /**
     * Holds one 0 or 1 flag per option, addressed with the POS_ constants below. It has to be
     * filled before any set call, which onCreate does through setValuesToSwitches or the nine-zero
     * loop. prepareURL builds its query from the widgets, not from this list.
     */
    private ArrayList<Integer> intCodeList = new ArrayList<Integer>();

    /**
     * Indexes into intCodeList for the five update switches.
     */
    private final int POS_PRICE_UPDATE = 0;
    private final int POS_GROWTH_UPDATE = 1;
    private final int POS_RENTAL_UPDATE = 2;
    private final int POS_POPULAR_UPDATE = 3;
    private final int POS_DEMAND_UPDATE = 4;

    /**
     * Indexes for the four frequency choices; besides addressing intCodeList, these are the values
     * positionOfLastItemSelected takes.
     */
    private final int POS_DAILY_SEARCH = 5;
    private final int POS_3TIMES_WEEK_SEARCH = 6;
    private final int POS_1TIME_WEEK_SEARCH = 7;
    private final int POS_ONCE_MONTH_SEARCH = 8;
    HWSharedPreference preferences;
    private boolean topNotificationFlag;
    private ProgressDialog progressDialog;
    /**
     * Frequency choice currently selected, as one of the POS_ search constants. -1 means none;
     * prepareURL then sends no freq parameter and leaves the frequency keys in preferences
     * unchanged.
     */
    private int positionOfLastItemSelected = -1;
    private SwitchCompat sw_demand, sw_popular, sw_rental, sw_growth, sw_price;
    private String message;

    private RadioButton radio_3times_a_week, radio_once_a_day, radio_once_a_month, radio_once_a_week;

    /**
     * Check the local values and set them to switches on the notification settings screen.
     * @param preferences
     */
    private void setValuesToSwitches(HWSharedPreference preferences){
        // Each of the nine checks appends exactly one entry, so a list that starts empty ends with
        // nine entries in the order tested here. The five update keys always send an ON or OFF
        // analytics event, while a frequency key sends one only when it is set.
        if(preferences.getIntData("prc_upt") == 1){
            sendGAEvent("Manage Notification Center Screen", "Price update click", "ON");
            sw_price.setChecked(true);
            intCodeList.add(1);
        }else{
            sendGAEvent("Manage Notification Center Screen", "Price update click", "OFF");
            intCodeList.add(0);
        }

        if(preferences.getIntData("grw_upt") == 1){
            sendGAEvent("Manage Notification Center Screen", "Growth update click", "ON");
            sw_growth.setChecked(true);
            intCodeList.add(1);
        }else{
            sendGAEvent("Manage Notification Center Screen", "Growth update click", "OFF");
            intCodeList.add(0);
        }

        if(preferences.getIntData("rental_upt") == 1){
            sendGAEvent("Manage Notification Center Screen", "rental update click", "ON");
            sw_rental.setChecked(true);
            intCodeList.add(1);
        }else{
            sendGAEvent("Manage Notification Center Screen", "rental update click", "OFF");
            intCodeList.add(0);
        }

        if(preferences.getIntData("popular_upt") == 1){
            sendGAEvent("Manage Notification Center Screen", "popular update click", "ON");
            sw_popular.setChecked(true);
            intCodeList.add(1);
        }else{
            sendGAEvent("Manage Notification Center Screen", "popular update click", "OFF");
            intCodeList.add(0);
        }

        if(preferences.getIntData("dmd_upt") == 1){
            sendGAEvent("Manage Notification Center Screen", "demand update click", "ON");
            sw_demand.setChecked(true);
            intCodeList.add(1);
        }else{
            intCodeList.add(0);
            sendGAEvent("Manage Notification Center Screen", "demand update click", "OFF");
        }

        // If several frequency keys are 1, the later checks overwrite positionOfLastItemSelected,
        // so the last match wins. With daily_src and 3_week both set, the position ends as
        // POS_3TIMES_WEEK_SEARCH; prepareURL writes the four keys so that only one of them is 1.
        if(preferences.getIntData("daily_src") == 1){
            sendGAEvent("Manage Notification Center Screen", "frequecy", "Once a day click");
            positionOfLastItemSelected = POS_DAILY_SEARCH;
            radio_once_a_day.setChecked(true);
            intCodeList.add(1);
        }else{
            intCodeList.add(0);
        }

        if(preferences.getIntData("once_mon") == 1){
            sendGAEvent("Manage Notification Center Screen", "frequecy", "Once a month click");
            positionOfLastItemSelected = POS_ONCE_MONTH_SEARCH;
            radio_once_a_month.setChecked(true);
            intCodeList.add(1);
        }else{
            intCodeList.add(0);
        }

        if(preferences.getIntData("once_week") == 1){
            sendGAEvent("Manage Notification Center Screen", "frequecy", "Once a week click");
            positionOfLastItemSelected = POS_1TIME_WEEK_SEARCH;
            radio_once_a_week.setChecked(true);
            intCodeList.add(1);
        }else{
            intCodeList.add(0);
        }

        if(preferences.getIntData("3_week") == 1){
            sendGAEvent("Manage Notification Center Screen", "frequecy", "3 week click");
            positionOfLastItemSelected = POS_3TIMES_WEEK_SEARCH;
            radio_3times_a_week.setChecked(true);
            intCodeList.add(1);
        }else{
            intCodeList.add(0);
        }


    }

    /**
     * Clear the local data
     */
    private void clearData(){
        // Removes the nine option keys and 3_month but not nt_status, so onCreate still takes the
        // restore path afterwards and reads whatever getIntData returns for the missing keys.
        HWSharedPreference preference=new HWSharedPreference(this);
        preference.deleteData("prc_upt");
        preference.deleteData("rental_upt");
        preference.deleteData("dmd_upt");
        preference.deleteData("popular_upt");
        preference.deleteData("grw_upt");
        preference.deleteData("daily_src");
        preference.deleteData("once_week");
        preference.deleteData("once_mon");
        preference.deleteData("3_week");
        preference.deleteData("3_month");
    }

    /**
     * Turn off all switches and uncheck the last selected frequency option
     */
    private void disableAllSwitches(){
        // Only the widgets change here; preferences and intCodeList stay as they were until
        // prepareURL reads the widgets.
        sw_demand.setChecked(false);
        sw_popular.setChecked(false);
        sw_rental.setChecked(false);
        sw_growth.setChecked(false);
        sw_price.setChecked(false);

        // Maps the stored position back to its radio button; with no frequency selected (-1) the
        // method returns early and the position stays -1.
        RadioButton lastSelected;
        if (positionOfLastItemSelected == POS_DAILY_SEARCH) {
            lastSelected = radio_once_a_day;
        } else if (positionOfLastItemSelected == POS_ONCE_MONTH_SEARCH) {
            lastSelected = radio_once_a_month;
        } else if (positionOfLastItemSelected == POS_1TIME_WEEK_SEARCH) {
            lastSelected = radio_once_a_week;
        } else if (positionOfLastItemSelected == POS_3TIMES_WEEK_SEARCH) {
            lastSelected = radio_3times_a_week;
        } else {
            return;
        }
        lastSelected.setChecked(false);
        positionOfLastItemSelected = -1;
    }

    /**
     * Turn on all switches and save their selection to the local storage
     */
    private void onAllNotificationSettings(){

        // Used on the first visit: everything is turned on and three times a week becomes the
        // frequency, so a later prepareURL sends all Y flags with a three-times-a-week freq.
        sw_demand.setChecked(true);
        sw_price.setChecked(true);
        sw_rental.setChecked(true);
        sw_growth.setChecked(true);
        sw_popular.setChecked(true);

        radio_3times_a_week.setChecked(true);
        positionOfLastItemSelected = POS_3TIMES_WEEK_SEARCH;

        //evaluate the data
        HWSharedPreference preference=new HWSharedPreference(this);
        preference.setIntData("prc_upt", 1);
        intCodeList.set(POS_PRICE_UPDATE, 1);

        preference.setIntData("grw_upt", 1);
        intCodeList.set(POS_GROWTH_UPDATE, 1);

        preference.setIntData("rental_upt", 1);
        intCodeList.set(POS_RENTAL_UPDATE, 1);

        preference.setIntData("popular_upt", 1);
        intCodeList.set(POS_POPULAR_UPDATE, 1);

        preference.setIntData("dmd_upt", 1);
        intCodeList.set(POS_DEMAND_UPDATE, 1);

        // Among the frequency keys only 3_week is written; daily_src, once_week and once_mon keep
        // whatever value they already had.
        preference.setIntData("3_week", 1);
        intCodeList.add(0);
        intCodeList.set(POS_3TIMES_WEEK_SEARCH, 1);
        intCodeList.add(0);
        intCodeList.add(0);
        intCodeList.add(0);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_center);

        // The toolbar must be found and set before handleNotification looks up its nav_menu child.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_notification_center);
        setSupportActionBar(toolbar);
        handleNotification(toolbar);
        radio_3times_a_week = (RadioButton) findViewById(R.id.radio_3times_a_week);
        radio_once_a_day = (RadioButton) findViewById(R.id.radio_once_a_day);
        radio_once_a_month = (RadioButton) findViewById(R.id.radio_once_a_month);
        radio_once_a_week = (RadioButton) findViewById(R.id.radio_once_a_week);

        sw_demand = (SwitchCompat) findViewById(R.id.sw_demand);
        sw_popular = (SwitchCompat) findViewById(R.id.sw_popular);
        sw_rental = (SwitchCompat) findViewById(R.id.sw_rental);
        sw_growth = (SwitchCompat) findViewById(R.id.sw_growth);
        sw_price = (SwitchCompat) findViewById(R.id.sw_price);

        preferences = new HWSharedPreference(this);

        //By default, check the status of notification set
        if(preferences.getIntData("nt_status") == 1){
            // nt_status is 1 once any earlier visit has run the else branch; the stored keys then
            // decide the widget states.
            setValuesToSwitches(preferences);
        }else{

            // First visit: the list gets nine zero entries before onAllNotificationSettings calls
            // set on indexes 0 to 6, which would throw on an empty list. nt_status is then stored
            // so later visits restore instead of resetting.
            for(int i=0; i<9; i++) {
                intCodeList.add(0);
            }
            onAllNotificationSettings();
            preferences.setIntData("nt_status", 1);
        }

    }


    /**
     * Gives the toolbar's nav_menu view the same behaviour as the back key.
     */
    private void handleNotification(Toolbar toolbar) {

        View view = toolbar.findViewById(R.id.nav_menu);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // As with back, the response handlers close the screen after a reply or failure.
                performActionOnBack();
            }
        });
    }

    @Override
    public void onBackPressed() {

        // super.onBackPressed() is not called, so back does not close the screen directly. The
        // screen closes once the request is answered or fails.
        performActionOnBack();
    }


    /**
     * Send the Google Analytics Events from the activity
     * @param category
     * @param action
     * @param label
     */
    private void sendGAEvent(String category, String action, String label){

        HomeWorthApplication.getInstance().trackEvent(category, action, label);
    }

    private void performActionOnBack() {


        // Check the network connectivity
        if(CommonUtility.checkNetwork(this)){

            // Cancelable, so the user can dismiss it while the request is pending; otherwise the
            // handlers in prepareNetwork dismiss it.
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(true);
            progressDialog.show();

        }else{
            CommonUtility.showErrorMessageToast(this, getString(R.string.error_message_no_network));
        }


        // Runs in both branches, so the request is built and queued even when checkNetwork
        // reported no connection.
        prepareURL();

    }

    /**
     * Prepare the URL
     */
    private void prepareURL(){

        String url = null;

        // The email is URL-encoded; the registration id goes into the query string as returned.
        url = URLContants.URL_NOTIFICATION_CENTER + "&email=" + Uri.encode(UserEmailFetcher.getEmail(this));
        url += "&dvc=" + CommonUtility.getRegistrationId(this);

        // Each switch writes its key as 1 or 0 here, before any reply, so the stored values match
        // the Y or N flags sent whether or not the server accepts them.
        HWSharedPreference hwSharedPreference = new HWSharedPreference(this);
        //Check for all toggle buttons one by one and set the values to evaluate.
        if (sw_growth.isChecked()) {
            url += "&grw=Y";
            hwSharedPreference.setIntData("grw_upt", 1);
        } else {
            url += "&grw=N";
            hwSharedPreference.setIntData("grw_upt", 0);
        }

        if (sw_rental.isChecked()) {
            url += "&rent=Y";
            hwSharedPreference.setIntData("rental_upt", 1);
        } else {
            url += "&rent=N";
            hwSharedPreference.setIntData("rental_upt", 0);
        }

        if (sw_demand.isChecked()) {
            url += "&dmd=Y";
            hwSharedPreference.setIntData("dmd_upt", 1);
        } else {
            url += "&dmd=N";
            hwSharedPreference.setIntData("dmd_upt", 0);
        }

        if (sw_popular.isChecked()) {
            hwSharedPreference.setIntData("popular_upt", 1);
            url += "&plr=Y";
        } else {
            url += "&plr=N";
            hwSharedPreference.setIntData("popular_upt", 0);
        }

        if (sw_price.isChecked()) {
            url += "&prc=Y";
            hwSharedPreference.setIntData("prc_upt", 1);
        } else {
            url += "&prc=N";
            hwSharedPreference.setIntData("prc_upt", 0);
        }

        // Each frequency branch writes all four frequency keys so that exactly one of them is 1.
        if (positionOfLastItemSelected > -1) {
            Calendar cal = Calendar.getInstance();
            if (positionOfLastItemSelected == POS_DAILY_SEARCH) {
                hwSharedPreference.setIntData("daily_src", 1);
                hwSharedPreference.setIntData("3_week", 0);
                hwSharedPreference.setIntData("once_week", 0);
                hwSharedPreference.setIntData("once_mon", 0);
                url += "&freq=1,2,3,4,5,6,7";// default daily Search

            } else if (positionOfLastItemSelected == POS_ONCE_MONTH_SEARCH) {
                hwSharedPreference.setIntData("once_mon", 1);
                hwSharedPreference.setIntData("daily_src", 0);
                hwSharedPreference.setIntData("3_week", 0);
                hwSharedPreference.setIntData("once_week", 0);
                url += "&freq=30";//Once a month

            } else if (positionOfLastItemSelected == POS_1TIME_WEEK_SEARCH) {
                hwSharedPreference.setIntData("once_week", 1);
                hwSharedPreference.setIntData("daily_src", 0);
                hwSharedPreference.setIntData("3_week", 0);
                hwSharedPreference.setIntData("once_mon", 0);
                // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so on a Wednesday
                // this sends freq=4, the current weekday.
                int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
                url += "&freq=" + dayOfWeek;

            } else if (positionOfLastItemSelected == POS_3TIMES_WEEK_SEARCH) {
                hwSharedPreference.setIntData("3_week", 1);
                hwSharedPreference.setIntData("once_week", 0);
                hwSharedPreference.setIntData("once_mon", 0);
                hwSharedPreference.setIntData("daily_src", 0);
                int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
                // Even weekdays pick 2,4,6 and odd ones 1,3,5. Monday (2) sends 2,4,6, while
                // Tuesday (3) and Saturday (7) send 1,3,5.
                if ((dayOfWeek % 2) == 0) {
                    url += "&freq=2,4,6";
                } else {//1,3,5
                    url += "&freq=1,3,5";

                }//frequency 3 time week

            }
        }
        url += "&srcPlat=android";

        prepareNetwork(url);
    }

    /**
     * Fire the network call.
     * @param url
     */
    private void prepareNetwork(String url){

        // Logs the full URL, including the email and registration id appended by prepareURL.
        HomeWorthLogger.getInstance().log(url);
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d("notification center", response + "");
                try {
                    Gson gson = new Gson();
                    // Gson returns null for an empty response body, which skips the status check
                    // but still closes the screen.
                    NotificationModel notificationResponse = gson.fromJson(response, NotificationModel.class);

                    if(null != notificationResponse) {

                        // A false status only shows the server's message; the screen still closes
                        // below, keeping the settings prepareURL already stored.
                        if (!notificationResponse.isStatus()) {
                            CommonUtility.showErrorMessageToast(NotificationCenterActivity.this, notificationResponse.getMsg());
                        }
                    }
                    //Cancel the progress dialog
                    progressDialog.dismiss();
                    finish();

                } catch (Exception ex) {

                    // A failure while handling the reply dismisses the dialog but does not call
                    // finish, so the user stays on the screen. Leaving again sends the request
                    // again.
                    progressDialog.dismiss();
                    ex.printStackTrace();

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                try {

                    progressDialog.dismiss();
                    // When the error carries no networkResponse, reading statusCode throws and the
                    // empty catch skips the analytics event.
                    sendGAEvent("Manage Notification Center Screen", "Error in network", error.getMessage() + " | " + error.networkResponse.statusCode);

                }catch (Exception ex){

                }
                // Called outside the try, so the screen closes on every network error.
                finish();

            }
        });
        //Add the request
        HomeWorthApplication.addRequest(request, "NotificationCenterRequest");
    }


    /**
     * Handle the radio buttons
     * @param view
     */
    public void onRadioButtonClicked(View view) {
        // Is the button now checked?
        boolean checked = false ;
        // Switches and radio buttons share this handler; any other view leaves checked false.
        if(view instanceof RadioButton){

            checked =  ((RadioButton) view).isChecked();
        }else if(view instanceof SwitchCompat){

            checked =  ((SwitchCompat) view).isChecked();
        }
        // Every case that reaches recordCheckedState overwrites this 0, and unknown ids return at
        // the default case, so index 0 is written only for sw_price.
        int posOfChecked = 0;
        // Check which radio button was clicked
        switch(view.getId()) {
            case R.id.sw_price:
                sendGAEvent("Manage Notification Center Screen", "Price update click", "");
                posOfChecked = POS_PRICE_UPDATE;
                //HandlePrice
                break;
            case R.id.sw_growth:
                sendGAEvent("Manage Notification Center Screen", "Growth update click", "");
                //Handle Growth
                posOfChecked = POS_GROWTH_UPDATE;
                break;
            case R.id.sw_rental:
                sendGAEvent("Manage Notification Center Screen", "rental update click", "");
                //HandleRentalYield
                posOfChecked = POS_RENTAL_UPDATE;
                break;
            case R.id.sw_popular:
                sendGAEvent("Manage Notification Center Screen", "Popular update click", "");
                //HandlePopular
                posOfChecked = POS_POPULAR_UPDATE;
                break;
            case R.id.sw_demand:
                sendGAEvent("Manage Notification Center Screen", "demand update click", "");
                //HandleDemand
                posOfChecked = POS_DEMAND_UPDATE;
                break;
            case R.id.radio_once_a_day:
                // Each frequency case clears the previous choice's entry before updating
                // positionOfLastItemSelected; reversing the two steps would zero the new entry.
                // Example: from three times a week, tapping once a day sets index 6 to 0 and the
                // position to 5, then recordCheckedState sets index 5 to 1.
                sendGAEvent("Manage Notification Center Screen", "Once a day click", "");
                //Handle Daily Search
                clearOtherTimeOptions();
                posOfChecked = POS_DAILY_SEARCH;
                positionOfLastItemSelected = POS_DAILY_SEARCH;
                break;
            case R.id.radio_3times_a_week:
                sendGAEvent("Manage Notification Center Screen", "3 week click", "");
                clearOtherTimeOptions();
                //Handle 3 times a week
                posOfChecked = POS_3TIMES_WEEK_SEARCH;
                positionOfLastItemSelected = POS_3TIMES_WEEK_SEARCH;

                break;
            case R.id.radio_once_a_week:
                sendGAEvent("Manage Notification Center Screen", "Once a week click", "");
                clearOtherTimeOptions();

                posOfChecked = POS_1TIME_WEEK_SEARCH;
                positionOfLastItemSelected = POS_1TIME_WEEK_SEARCH;

                //HandleOnce a week
                break;
            case R.id.radio_once_a_month:
                sendGAEvent("Manage Notification Center Screen", "Once a month click", "");
                //HandleOnce a month
                clearOtherTimeOptions();

                posOfChecked = POS_ONCE_MONTH_SEARCH;
                positionOfLastItemSelected = POS_ONCE_MONTH_SEARCH;

                break;
            default: return;
        }

        recordCheckedState(checked, posOfChecked);
    }

    /**
     * If check is selected
     * @param isChecked
     * @param position
     */
    private void recordCheckedState(boolean isChecked,int position){

        // position must be below the list size; onCreate leaves at least nine entries, covering
        // every POS_ constant.
        if(isChecked){

            intCodeList.set(position, 1);
        }else{

            intCodeList.set(position, 0);
        }
    }

    private void clearOtherTimeOptions(){

        //Check the position of last set
        if(positionOfLastItemSelected == -1){
            return;
        }

        // Only the old choice's entry is zeroed; the radio buttons themselves are not touched
        // here.
        intCodeList.set(positionOfLastItemSelected, 0);

    }


}
