/*
 * Shows up to four top-locality cards in a RecyclerView. Each card has a rotating background, the
 * locality name, a price range and up to two lines of property types. Tapping a card first checks
 * the limited-search quota. When the quota is exhausted, the tap opens LimitedSearchActivity.
 * Otherwise it fetches the locality's property types over the network behind a blocking progress
 * dialog, then opens PropertyTypeActivity if any types came back, or LocalityNSRActivity if none
 * did. With no connection, a NetworkDialog is shown, and it calls back into callBack with the same
 * combined URL to retry. The fromEsti flag and the optional timer make the adapter behave
 * differently when it is used on the estimate screen.
 */
package com.cytavia.mb.homeWorth.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.cytavia.mb.homeWorth.R;
import com.cytavia.mb.homeWorth.application.HomeWorthApplication;
import com.cytavia.mb.homeWorth.localities.LocalityNSRActivity;
import com.cytavia.mb.homeWorth.localities.PropertyTypeActivity;
import com.cytavia.mb.homeWorth.model.LocalityPropertyTypeList;
import com.cytavia.mb.homeWorth.model.TopLocalitiesItem;
import com.cytavia.mb.homeWorth.util.CommonUtility;
import com.cytavia.mb.homeWorth.util.NetworkCallback;
import com.cytavia.mb.homeWorth.util.NetworkDialog;
import com.cytavia.mb.homeWorth.util.URLContants;

import java.util.ArrayList;

public class TopLocalitiesAdapter extends RecyclerView.Adapter<TopLocalitiesAdapter.TopLocalitiesHolder> implements NetworkCallback {

    private Context context;
    private ArrayList<TopLocalitiesItem> data;
    private LayoutInflater inflater;
    private CountDownTimer timer;
    /**
     * 1 marks use from the estimate screen. That value switches the analytics labels and allows
     * the timer to be cancelled after navigation. It stays 0 unless the five-argument constructor
     * sets it.
     */
    private int fromEsti=0;
    /**
     * Null means no search limit applies; see isSearchAccess.
     */
    private LimitedSearchResponse limitedSearchResponse;

    /**
     * Four card-bottom backgrounds, filled once per adapter by addDrawable and picked by position
     * % 4 when binding.
     */
    private ArrayList<Drawable> list = new ArrayList<>();
    /**
     * Leaves fromEsti at 0 and timer and limitedSearchResponse null, so every tap is allowed and
     * tracked under the home-page labels.
     */
    public TopLocalitiesAdapter(Context context, ArrayList<TopLocalitiesItem> data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
        addDrawable();
    }

    /**
     * Used where the estimate screen's countdown timer should stop once a card leads to another
     * screen; fromEsti must be 1 for that.
     */
    public TopLocalitiesAdapter(Context context, ArrayList<TopLocalitiesItem> data, int fromEsti, CountDownTimer timer, LimitedSearchResponse limitedSearchResponse) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
        addDrawable();
        this.fromEsti=fromEsti;
        this.timer=timer;
        this.limitedSearchResponse=limitedSearchResponse;
    }

    /**
     * Applies the search limit but keeps fromEsti at 0, so analytics use the home-page labels and
     * the timer is never touched.
     */
    public TopLocalitiesAdapter(Context context, ArrayList<TopLocalitiesItem> data,    LimitedSearchResponse limitedSearchResponse) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
        addDrawable();
        this.limitedSearchResponse=limitedSearchResponse;
    }

    private void addDrawable() {
        list.add(context.getResources().getDrawable(R.drawable.top_localities_outline_bottom1));
        list.add(context.getResources().getDrawable(R.drawable.top_localities_outline_bottom2));
        list.add(context.getResources().getDrawable(R.drawable.top_localities_outline_bottom3));
        list.add(context.getResources().getDrawable(R.drawable.top_localities_outline_bottom4));

    }


    @Override
    public TopLocalitiesHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.top_localities_item, parent, false);
        return new TopLocalitiesHolder(view);
    }

    @Override
    public void onBindViewHolder(TopLocalitiesHolder holder, int position) {
        // Cycles the four backgrounds. For example, position 2 gives pos 2 and the third drawable.
        // Since getItemCount never exceeds 4, each visible card gets a distinct one.
        int pos = position % 4;
        if (pos == 0) {
            holder.top_localities_bottom.setBackgroundDrawable(list.get(0));
        } else if (pos == 1) {
            holder.top_localities_bottom.setBackgroundDrawable(list.get(1));
        } else if (pos == 2) {
            holder.top_localities_bottom.setBackgroundDrawable(list.get(2));
        } else if (pos == 3) {
            holder.top_localities_bottom.setBackgroundDrawable(list.get(3));
        }

        TopLocalitiesItem topLocalitiesItem = data.get(position);

        // Empty or null fields hide their view instead of showing blank text; filled ones show it
        // again on a holder that an earlier item hid.
        if (!TextUtils.isEmpty(topLocalitiesItem.getLname())) {
            holder.tv_home_laocality_name.setVisibility(View.VISIBLE);
            holder.tv_home_laocality_name.setText(topLocalitiesItem.getLname());
        } else {
            holder.tv_home_laocality_name.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(topLocalitiesItem.getPrcrng())) {
            // The price range is prefixed with an HTML character entity, which Html.fromHtml turns
            // into its symbol before display.
            holder.tv_home_price.setVisibility(View.VISIBLE);
            holder.tv_home_price.setText(Html.fromHtml("&#8377; " + topLocalitiesItem.getPrcrng()));
        } else {
            holder.tv_home_price.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(topLocalitiesItem.getPty())) {
            holder.tv_home_prop_type.setVisibility(View.VISIBLE);
            if (topLocalitiesItem.getPty().contains(",")) {
                holder.tv_home_prop_type1.setVisibility(View.VISIBLE);
                // Splits the comma list across two lines. For example, "Apartment,Villa,Plot"
                // gives 3 parts: "Apartment, Villa" on the first line and "Plot" on the second.
                // Any other part count leaves both texts as they were.
                String[] commaSeperator = topLocalitiesItem.getPty().split(",");
                int splitLength = commaSeperator.length;
                switch (splitLength) {
                    case 2:
                        holder.tv_home_prop_type.setText(commaSeperator[0]);
                        holder.tv_home_prop_type1.setText(commaSeperator[1]);
                        break;
                    case 3:
                        holder.tv_home_prop_type.setText(commaSeperator[0] + ", " + commaSeperator[1]);
                        holder.tv_home_prop_type1.setText(commaSeperator[2]);
                        break;
                    case 4:
                        holder.tv_home_prop_type.setText(commaSeperator[0] + ", " + commaSeperator[1]);
                        holder.tv_home_prop_type1.setText(commaSeperator[2] + ", " + commaSeperator[3]);
                        break;
                }
            } else {
                holder.tv_home_prop_type.setText(topLocalitiesItem.getPty());
                // INVISIBLE rather than GONE keeps the second line's space, so single-type cards
                // keep the same height.
                holder.tv_home_prop_type1.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.tv_home_prop_type.setVisibility(View.GONE);
            holder.tv_home_prop_type1.setVisibility(View.GONE);
        }

        // The listener stores the position at bind time and uses it later to read the item from
        // data.
        holder.card.setOnClickListener(new CardListener(position));
    }

    @Override
    public int getItemCount() {
        // Caps the list at four cards however many items data holds; a list of 7 shows 4.
        return data.size()<=4 ? data.size() : 4;
    }

    class TopLocalitiesHolder extends RecyclerView.ViewHolder {
        private TextView tv_home_price, tv_home_prop_type, tv_home_prop_type1;
        private TextView tv_home_laocality_name;
        private TextView top_localities_bottom;
        private FrameLayout card;

        public TopLocalitiesHolder(View itemView) {
            super(itemView);
            tv_home_price = (TextView) itemView.findViewById(R.id.tv_home_price);
            tv_home_prop_type = (TextView) itemView.findViewById(R.id.tv_home_prop_type);
            tv_home_prop_type1 = (TextView) itemView.findViewById(R.id.tv_home_prop_type1);
            tv_home_laocality_name = (TextView) itemView.findViewById(R.id.tv_home_laocality_name);
            top_localities_bottom = (TextView) itemView.findViewById(R.id.top_localities_bottom);
            card = (FrameLayout) itemView.findViewById(R.id.card);
        }
    }

    /**
     * The progress dialog cannot be cancelled and is handed to the request, so only the request's
     * success or error listener dismisses it. Without a connection, NetworkDialog gets this
     * adapter and the URL so it can retry through callBack.
     */
    private void initiateNetworkRequest(String url) {
        if (CommonUtility.checkNetwork(context)) {
            ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            makeJsonRequestEstimate(url, progressDialog);
        } else
            new NetworkDialog(context, this, url).show();

    }

    /**
     * Access is granted when there is no limit object, or when the server reported status true
     * with a positive search count. A count of 0 or a false status blocks the search.
     */
    private boolean isSearchAccess() {
        if (limitedSearchResponse == null)
            return true;
        if (limitedSearchResponse != null && limitedSearchResponse.isStatus() && limitedSearchResponse.getSeacrh_count() > 0)
            return true;
        else
            return false;

    }



    // url is "<request url>===<locality name>", the request url ending in "=<locality id>"
    private void makeJsonRequestEstimate(String url, final ProgressDialog progressDialog) {
        // split_url[1] is the locality name used for the next screen. loc_id[1] is the piece right
        // after the first "=" in the request URL.
        final String split_url[] = url.split("===", -1);
        final String loc_id[] = split_url[0].split("=");

        Log.d("url", "" + split_url[0]);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, split_url[0], new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response", "" + response);
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                try {
                    Gson gson = new Gson();
                    LocalityPropertyTypeList localityPropertyTypeList = gson.fromJson(response, LocalityPropertyTypeList.class);
                    // A non-empty result opens PropertyTypeActivity with the parsed list. An empty
                    // result opens LocalityNSRActivity with only the id and name. Parse errors are
                    // caught, logged and shown as the server error, with no screen opened.
                    if (localityPropertyTypeList != null && localityPropertyTypeList.getResult().size() > 0) {

                        Intent getPropertyType = new Intent(context, PropertyTypeActivity.class);
                        getPropertyType.putExtra("locid", loc_id[1]);
                        getPropertyType.putExtra("localityName", split_url[1]);
                        getPropertyType.putExtra("propertyLisiting", localityPropertyTypeList);
                        context.startActivity(getPropertyType);
                        // Only the estimate-screen adapter stops its countdown, and only once
                        // another screen has been started.
                        if(fromEsti==1 && timer!=null ) {
                            timer.cancel();
                        }

                    } else {
                        Intent localityNSR = new Intent(context, LocalityNSRActivity.class);
                        localityNSR.putExtra("locid", loc_id[1]);
                        localityNSR.putExtra("localityName", split_url[1]);
                        context.startActivity(localityNSR);

                        if(fromEsti==1 && timer!=null) {
                            timer.cancel();
                        }
                    }
                } catch (Exception e) {
                    Log.d("Exception", "" + e);
                    CommonUtility.showErrorMessageToast((Activity) context, "We are updating our server. Please try again!");
                }


            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.getMessage() != null)
                    Log.d("Error :", "" + error.getMessage());

                // context must be an Activity here because it is cast for the toast helper.
                CommonUtility.showErrorMessageToast((Activity) context, "We are updating our server. Please try again!");


                try {
                    // If error.networkResponse is null, reading its status throws. The catch then
                    // drops it, and no analytics event is sent.
                    sendGAEvent("Top locality select request", "Error in network", error.getMessage() + " | " + error.networkResponse.statusCode);

                } catch ( Exception e) {

                }
                progressDialog.dismiss();
            }
        });

        // Queued through the application under the "PropertyType" tag.
        HomeWorthApplication.addRequest(stringRequest, "PropertyType");
    }

    /**
     * Runs on card tap with the bound position. It either starts the property-type lookup or shows
     * the limited-search screen.
     */
    class CardListener implements View.OnClickListener {
        int position;

        public CardListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
         if(isSearchAccess()){
                // Joins the request URL and the locality name with "===", which
                // makeJsonRequestEstimate splits apart again. For example, lt "55" and name
                // "Sector 5" give URL_PROPERTY_TYPE + "55===Sector 5".
                String propTypeURL = URLContants.URL_PROPERTY_TYPE + data.get(position).getLt() + "===" + data.get(position).getLname();
                initiateNetworkRequest(propTypeURL);
                if(fromEsti==1) {
                    sendGAEvent("Estimation Screen", "near-by locality card click locality est page", " click position:" + position);
                }else
                    sendGAEvent("Main Home Page", "Top Locality section", " click position:" + position);
            }else {
                // The quota is exhausted, so the server's limit object is passed on and fromHome
                // is set.
                Intent limitedSearchIntent = new Intent(context, LimitedSearchActivity.class);
                limitedSearchIntent.putExtra("limitedSearchResponse",limitedSearchResponse);
                limitedSearchIntent.putExtra("fromHome",true);
                context.startActivity(limitedSearchIntent);

            }
        }
    }
    /**
     * Thin wrapper around the application's event tracker.
     */
    private void sendGAEvent(String screenName, String action, String label) {
        HomeWorthApplication.getInstance().trackEvent(screenName, action, label);
    }
    /**
     * Called by NetworkDialog to retry. It goes back through initiateNetworkRequest, so the
     * connectivity check runs again.
     */
    @Override
    public void callBack(String url) {
        initiateNetworkRequest(url);
    }
}
