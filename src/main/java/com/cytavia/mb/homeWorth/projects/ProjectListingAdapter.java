/*
 * Binds project or locality units into grid cards showing price, BHK and area, and turns a tap on
 * a card into an estimate request. onBindViewHolder formats each card and attaches a
 * ListClickListener holding that position. On a click the listener builds the estimate URL from
 * the unit's fields, the stored device id and the user's email, then calls initiateNetworkRequest.
 * That method either shows a progress dialog and queues a Volley GET, or opens a NetworkDialog
 * that reports back through callBack to retry the same URL. The parsed EstimateModel decides
 * whether a toast is shown, RedEstimateActivity opens, or LimitedSearchActivity opens.
 */
package com.cytavia.mb.homeWorth.projects;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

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
import com.cytavia.mb.homeWorth.model.ProjectUnitItem;
import com.cytavia.mb.homeWorth.util.CommonUtility;
import com.cytavia.mb.homeWorth.util.NetworkCallback;
import com.cytavia.mb.homeWorth.util.NetworkDialog;
import com.cytavia.mb.homeWorth.util.URLContants;
import com.cytavia.mb.homeWorth.util.UserEmailFetcher;

import java.util.ArrayList;

public class ProjectListingAdapter extends RecyclerView.Adapter<ProjectListingAdapter.ProjectListHolder> implements NetworkCallback {

    /**
     * Held by reference, not copied; positions captured at bind time are looked up again on click,
     * so the list is expected to stay unchanged while it is shown.
     */
    ArrayList<ProjectUnitItem> items;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Only 1 yields the project analytics labels; 0 and 2 both get the locality labels.
     */
    private int flag = 0;

    public ProjectListingAdapter(Context context, ArrayList<ProjectUnitItem> items, int flag) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.flag = flag;
    }

    /**
     * Maps "1" to "4" to four distinct codes and sends every other value, such as "5" or "10", to
     * one fallback code; a null value would make the string switch throw, and the only caller
     * checks isEmpty first.
     */
    private String getBedRoomCode(String value) {
        String code = "";
        switch (value) {
            case "1":
                code = "11700";
                break;
            case "2":
                code = "11701";
                break;
            case "3":
                code = "11702";
                break;
            case "4":
                code = "11703";
                break;
            default:
                code = "11705";
        }
        return code;
    }

    /**
     * Reads regId from the private preferences file HWRID; if nothing was ever stored it returns
     * the empty string, and the URL then carries an empty dvc parameter.
     */
    private String getDeviceId() {
        SharedPreferences idPrefs = context.getSharedPreferences(
                "HWRID", Context.MODE_PRIVATE);
        return idPrefs.getString("regId", "");
    }

    private String getEmail() {
        return UserEmailFetcher.getEmail(context);
    }

    /**
     * Each call creates its own progress dialog and passes it to the request so the callbacks can
     * dismiss exactly that dialog; without a network, NetworkDialog gets this adapter as its
     * NetworkCallback together with the URL so it can retry later.
     */
    private void initiateNetworkRequest(String url) {
        if (CommonUtility.checkNetwork(context)) {
            ProgressDialog progressDialog;
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            makeJsonRequestEstimate(url, progressDialog);
        } else {
            NetworkDialog networkDialog = new NetworkDialog(context, this, url);
            networkDialog.show();
        }
    }

    /**
     * Uses the same ProjectUnit tag as the activity's list request; the success path dismisses the
     * dialog only when it is still showing, then parses the body into an EstimateModel.
     */
    private void makeJsonRequestEstimate(String url, final ProgressDialog progressDialog) {
        Log.d("url", "" + url);
        StringRequest req = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response", "" + response);
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        try {
                            Gson gson = new Gson();
                            EstimateModel estimateModel = gson.fromJson(response, EstimateModel.class);

                            if (estimateModel != null) {
                                Intent intent;
                                // An estimate is possible only when a limited-search response
                                // exists and isEstimate is true; within that case a true status
                                // means the server sent a message to show instead of an estimate.
                                if (estimateModel.getLimitedSearchResponse() != null && estimateModel.getLimitedSearchResponse().isEstimate()) {
                                    if (estimateModel.isStatus()) {
                                        CommonUtility.showErrorMessageToast((Activity) context,
                                                estimateModel.getMsg());
                                    } else {
                                        if (flag == 1) {
                                            sendGAScreen("Casual Browsing Project Unit Screen -> Estimate screen page");
                                        } else {
                                            sendGAScreen("Casual Browsing Locality Unit Screen -> Estimate screen page");
                                        }
                                        intent = new Intent(context,
                                                RedEstimateActivity.class);
                                        intent.putExtra("fromProject", true);
                                        intent.putExtra("EstimateModel", estimateModel);
                                        context.startActivity(intent);
                                    }
                                } else {
                                    // This branch also runs when getLimitedSearchResponse is null,
                                    // so LimitedSearchActivity can receive a null extra.
                                    intent = new Intent(context,
                                            LimitedSearchActivity.class);
                                    intent.putExtra("limitedSearchResponse",
                                            estimateModel.getLimitedSearchResponse());
                                    intent.putExtra("fromest", true);
                                    context.startActivity(intent);
                                }
                            }

                        } catch (Exception e) {
                            // Parse and navigation failures are only logged, with no toast, unlike
                            // the error path below.
                            Log.d("Exception", "" + e);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.getMessage() != null) {
                    Log.d("Error :", "" + error.getMessage());
                }
                CommonUtility.showErrorMessageToast((Activity) context,
                        "We are updating our server. Please try again!");
                try {
                    // When no HTTP response arrived, networkResponse is null and this throws; the
                    // empty catch skips only the analytics event.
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

    @Override
    public void callBack(String url) {
        initiateNetworkRequest(url);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ProjectListHolder holder, int position) {
        // Every view is set on both branches, so a recycled card never shows values left over from
        // a previous unit.
        ProjectUnitItem content = items.get(position);

        if (!TextUtils.isEmpty(content.getPrcrng())) {
            // "&#8377;" is the HTML entity for the rupee sign, rendered through Html.fromHtml.
            holder.tv_home_price.setText(Html.fromHtml("&#8377; " + content.getPrcrng()));
        } else {
            holder.tv_home_price.setText("");
        }

        // The separate area view is always hidden; the area is shown instead inside
        // tv_home_prop_type.
        holder.tv_home_prop_Area.setVisibility(View.GONE);


        String displayText = "";
        String area = "";
        String bhk = "";
        String areaDescription = "";

        // With area "1200", auDesc "sq-ft" and bd "2", areaDescription becomes "1200 sqft" and
        // displayText becomes "2 BHK - 1200 sqft"; with only bd set it becomes "2 BHK - " with
        // nothing after the dash.
        if (!TextUtils.isEmpty(content.getArea())) {
            areaDescription = areaDescription + content.getArea();
        }
        if (!TextUtils.isEmpty(content.getAuDesc())) {
            areaDescription = areaDescription + " " + content.getAuDesc().replace("-", "");
        }

        area = areaDescription;
        if (!TextUtils.isEmpty(content.getBd())) {
            bhk = content.getBd() + " BHK";
        }
        if (!TextUtils.isEmpty(bhk)) {
            displayText = bhk + " - " + area;
        } else if (!TextUtils.isEmpty(area)) {
            displayText = area;
        }

        if (!TextUtils.isEmpty(displayText)) {
            holder.tv_home_prop_type.setVisibility(View.VISIBLE);
            holder.tv_home_prop_type.setText(displayText);
        } else {
            holder.tv_home_prop_type.setVisibility(View.GONE);
        }

        holder.tv_border.setBackgroundColor(CommonUtility.getRandomColorBHK(content.getBd()));
        // A new listener is attached on every bind, replacing the one left from the view's
        // previous position, so a click always uses the position this card currently shows.
        holder.cardlist_item.setOnClickListener(new ListClickListener(position));

    }

    @Override
    public ProjectListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_project_listing, parent, false);
        return new ProjectListHolder(view);
    }

    class ProjectListHolder extends RecyclerView.ViewHolder {
        private CardView cardlist_item;
        private TextView tv_border, tv_home_prop_type;
        private LinearLayout ll_card;

        private TextView tv_home_price;
        private TextView tv_home_prop_Area;


        public ProjectListHolder(View itemView) {
            super(itemView);
            cardlist_item = (CardView) itemView.findViewById(R.id.cardlist_item);
            tv_border = (TextView) itemView.findViewById(R.id.tv_border);
            tv_home_prop_type = (TextView) itemView
                    .findViewById(R.id.tv_home_prop_type);
            tv_home_prop_Area = (TextView) itemView
                    .findViewById(R.id.tv_home_prop_Area);
            tv_home_price = (TextView) itemView.findViewById(R.id.tv_home_price);
            ll_card = (LinearLayout) itemView.findViewById(R.id.ll_card);
        }

    }

    /**
     * Holds the adapter position from the moment of binding and reads the item again only when
     * clicked.
     */
    class ListClickListener implements View.OnClickListener {
        int position;

        public ListClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            ProjectUnitItem item = items.get(position);

            // Appends, in order, email, dvc, ty, tyrf, an optional bd code, pty, area and unit,
            // then the fixed apiVersion and estsrc; an empty bd leaves the bd parameter out
            // entirely.
            String URL_ESTIMATE = URLContants.URL_PROJECT_ESIMATE + "email=" + Uri.encode(getEmail());

            URL_ESTIMATE = URL_ESTIMATE + "&dvc=" + getDeviceId();
            URL_ESTIMATE = URL_ESTIMATE + "&ty=" + item.getSty();
            URL_ESTIMATE = URL_ESTIMATE + "&tyrf=" + item.getPid();//Project Id
            if (!TextUtils.isEmpty(item.getBd())) {
                String bhkCode = getBedRoomCode(item.getBd());
                URL_ESTIMATE = URL_ESTIMATE + "&bd=" + bhkCode;
            }
            URL_ESTIMATE = URL_ESTIMATE + "&pty=" + item.getPty();
            URL_ESTIMATE = URL_ESTIMATE + "&area=" + item.getArea();
            URL_ESTIMATE = URL_ESTIMATE + "&unit=" + item.getAunit();
            // Values but the email are concatenated without URL encoding, so an area containing "&"
            // or spaces changes the query.
            URL_ESTIMATE = URL_ESTIMATE + "&apiVersion=2.5" + "&estsrc=casual";

            initiateNetworkRequest(URL_ESTIMATE);

            // The analytics event is sent right after the request is queued, so it is recorded
            // whether or not the request later succeeds.
            if (flag == 1) {
                sendGAEvent("Unit Screen HD Apartment", "unit click", "position=" + position);
            } else {
                sendGAEvent("Unit Screen Locality", "unit click", "position=" + position);
            }
        }
    }
}
