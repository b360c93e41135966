/*
 * Shows the saved past searches as a list of date header rows and search rows, and runs a search
 * again when one of its rows is tapped. Each bean's type picks the layout: date rows get a fixed
 * grey badge, and search rows get summary text plus one colour shared by their badge and bottom
 * border. A tap on a search row builds an estimate URL from its search ID, shows a progress dialog
 * and queues a Volley GET. The response is parsed with Gson into an EstimateModel, and its fields
 * decide which of three screens opens. When an estimate comes back, the stored row gets the new
 * price, the list is reloaded from RecentSearchTable and the view is refreshed.
 */
package com.cytavia.mb.homeWorth.recentsearch;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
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
import com.cytavia.mb.homeWorth.home.RedHomeActivity;
import com.cytavia.mb.homeWorth.localities.LocalityNSRActivity;
import com.cytavia.mb.homeWorth.util.CommonUtility;
import com.cytavia.mb.homeWorth.util.HomeWorthLogger;
import com.cytavia.mb.homeWorth.util.URLContants;

import java.util.ArrayList;

public class RecentSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The two view types returned by getItemViewType; their values match the bean types 0 and 1
     * that onBindViewHolder switches on directly.
     */
    private final int VIEW_TYPE_DATE = 0;
    private final int VIEW_TYPE_RECORD = 1;
    private Context context;
    private Fragment fragment;
    private LayoutInflater inflater;
    /**
     * This is the same list object the fragment passed in, so the clear and refill in updateList
     * also change the fragment's list.
     */
    private ArrayList<RecentSearchBean> list;

    public RecentSearchAdapter(Context context, ArrayList<RecentSearchBean> list, Fragment fragment) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        this.fragment = fragment;
    }

    /**
     * Shows a cancelable progress dialog and hands it to prepareNetwork, whose listeners dismiss
     * it; without a connection no request is made, and the toast casts context to RedHomeActivity,
     * so the context must be one.
     */
    private void initiateNetworkRequest(String url, String searchId, int position) {
        if (CommonUtility.checkNetwork(context)) {
            final ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(true);
            progressDialog.show();
            prepareNetwork(url, progressDialog, searchId, position);
        } else {
            CommonUtility.showErrorMessageToast(
                    (RedHomeActivity) context,
                    context.getString(R.string.error_message_no_network));
        }
    }

    /**
     * Queues a GET for the estimate of one stored search; searchId is the row's key in
     * RecentSearchTable, and position indexes list when the response leads to a locality or
     * project screen.
     */
    private void prepareNetwork(String url, final ProgressDialog progressDialog, final String searchId, final int position) {
        HomeWorthLogger.getInstance().log(url);
        Log.d("RS Estimate url", "" + url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        String price = "";
                        Log.d("RS Estimate Response", "" + response);
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        try {
                            Gson gsonObject = new Gson();
                            // A parse failure or any exception in the branches below lands in the
                            // catch, which only prints the stack trace, so no screen opens.
                            final EstimateModel model = gsonObject.fromJson(response, EstimateModel.class);

                            if (model != null) {
                                // A missing limited search response, or one that is not an
                                // estimate, falls to the outer else and opens
                                // LimitedSearchActivity with that response.
                                if (model.getLimitedSearchResponse() != null && model.getLimitedSearchResponse().isEstimate()) {
                                    // With status false the estimate screen opens; with status
                                    // true the tapped row's own entity decides the fallback.
                                    if (!model.isStatus()) {
                                        sendGAScreen("Past Searches Screen -> Estimate screen page");
                                        // With both bounds present, the min price drops its
                                        // unit when the max has it, e.g. "45 Lac" and "60 Lac" give "45 - 60 Lac".
                                        if (CommonUtility.isNotEmpty(model.getEstMinPrc()) && CommonUtility.isNotEmpty(model.getEstMaxPrc())) {
                                            String[] minWords = model.getEstMinPrc().split(" ");
                                            // Only the unit word is compared: min "45 Lac" with
                                            // max "1.2 Cr" fails the endsWith test and keeps the
                                            // full "45 Lac - 1.2 Cr"; when the test passes, only
                                            // the first word of the min is kept.
                                            String minPrc = model.getEstMaxPrc().endsWith(" " + minWords[minWords.length - 1]) ? minWords[0] : model.getEstMinPrc();
                                            price = minPrc + " - " + model.getEstMaxPrc();
                                        } else if (CommonUtility.isNotEmpty(model.getEstMinPrc())) {
                                            price = model.getEstMinPrc();
                                        } else if (CommonUtility.isNotEmpty(model.getEstMaxPrc())) {
                                            price = model.getEstMaxPrc();
                                        }
                                        String dateTime = CommonUtility.getDateTime();

                                        // The stored row keyed by searchId gets the new pid, the
                                        // formatted price and the current time, so the reloaded
                                        // list shows the fresh price.
                                        RecentSearchTable recentSearchTable = new RecentSearchTable(context);
                                        recentSearchTable.updatePriceAndPId(searchId, model.getPid(), price, dateTime);

                                        Intent intent = new Intent(context, RedEstimateActivity.class);
                                        intent.putExtra("EstimateModel", model);
                                        intent.putExtra("where", 1);
                                        progressDialog.dismiss();
                                        ((RedHomeActivity) context).startActivity(intent);
                                        // Reloading from the table after the update and then
                                        // calling notifyDataSetChanged rebinds every row, which
                                        // also gives each row a click listener holding its
                                        // position in the new list.
                                        updateList(recentSearchTable.getRecentSearch());
                                        notifyDataSetChanged();
                                    } else {
                                        // The row at the captured position must still exist in
                                        // list; an empty entity type falls back to a toast with
                                        // the model's message.
                                        if (list != null && !TextUtils.isEmpty(list.get(position).getEntityType())) {
                                            Intent intent = new Intent(context, LocalityNSRActivity.class);
                                            intent.putExtra("locid", list.get(position).getEntityID());
                                            intent.putExtra("localityName", list.get(position).getEntityName());
                                            // An entity type equal to "lmt" in any letter case
                                            // sets the boolean extra fromLocality; any other
                                            // non-empty type sets fromProject.
                                            intent.putExtra("lmt".equalsIgnoreCase(list.get(position).getEntityType()) ? "fromLocality" : "fromProject", true);
                                            context.startActivity(intent);
                                        } else {
                                            CommonUtility.showErrorMessageToast((Activity) context, model.getMsg());
                                        }
                                    }
                                } else {
                                    Intent intent = new Intent(context, LimitedSearchActivity.class);
                                    intent.putExtra("limitedSearchResponse", model.getLimitedSearchResponse());
                                    intent.putExtra("fromest", true);
                                    context.startActivity(intent);
                                }
                                progressDialog.cancel();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any network or server error dismisses the dialog and shows a fixed
                        // message before the error is tracked.
                        progressDialog.dismiss();
                        CommonUtility.showErrorMessageToast((RedHomeActivity) context, "We are updating our server. Please try again!");
                        try {
                            // When no HTTP response arrived, networkResponse is null, reading the
                            // status code throws and the empty catch drops the event.
                            sendGAEvent("Past Estimate Screen", "Error in network", error.getMessage() + " | " + error.networkResponse.statusCode);
                        } catch (Exception e) {

                        }
                    }
                }
        );
        // The request goes onto the application-wide queue under the tag "EstimateRequest".
        HomeWorthApplication.addRequest(stringRequest, "EstimateRequest");
    }

    private void sendGAEvent(String catergory, String action, String label) {
        HomeWorthApplication.getInstance().trackEvent(catergory, action, label);
    }

    private void sendGAScreen(String screenName) {
        HomeWorthApplication.getInstance().trackScreenView(screenName);
    }

    /**
     * Date rows show the bean's date and paint their badge a fixed grey; mutate gives this view
     * its own drawable state, so setColor does not recolour other views sharing the same
     * background resource. The image's background must be a GradientDrawable or the cast throws.
     */
    private void setDateData(DateHolder holder, int position) {
        holder.row_1.setText(list.get(position).getDate());
        GradientDrawable drawable = (GradientDrawable) holder.recent_search_img.getBackground().mutate();
        int color = 0xFFD1D1D1;
        drawable.setColor(color);
        drawable.invalidateSelf();
    }

    /**
     * Each text line is set visible or gone on every bind, so a recycled holder never keeps text
     * from an earlier bean.
     */
    private void setRowData(PreSearchHolder holder, int position) {
        //Row 1
        if (CommonUtility.isNotEmpty(list.get(position).getEntityName())) {
            holder.row_1.setText(list.get(position).getEntityName());
            holder.row_1.setVisibility(View.VISIBLE);
        } else
            holder.row_1.setVisibility(View.GONE);

        // row 3
        if (CommonUtility.isNotEmpty(list.get(position).getPrice())) {
            if (list.get(position).getPrice().contains("-")) {
                // Whether or not the stored price is a range, it is shown after the symbol that
                // Html.fromHtml renders from the entity.
                holder.row_3.setText(Html.fromHtml("&#8377; ") + list.get(position).getPrice());
            } else {
                holder.row_3.setText(Html.fromHtml("&#8377; ") + list.get(position).getPrice());
            }
            holder.row_3.setVisibility(View.VISIBLE);
        } else {
            holder.row_3.setVisibility(View.GONE);
        }

        // row 2
        String row2 = "";

        // BHK and floor join with a comma when both are present, e.g. "2 BHK" and "3rd Floor" give
        // "2 BHK, 3rd Floor"; either one alone is used as is.
        if (CommonUtility.isNotEmpty(list.get(position).getBhk())) {
            row2 = list.get(position).getBhk();
            if (CommonUtility.isNotEmpty(list.get(position).getFloor())) {
                row2 = row2 + ", " + list.get(position).getFloor();
            }
        } else if (CommonUtility.isNotEmpty(list.get(position).getFloor())) {
            row2 = "" + list.get(position).getFloor();
        }
        String row22 = "";
        // Parking and overlooking combine the same way into the second detail line, row_22.
        if (CommonUtility.isNotEmpty(list.get(position).getParking())) {
            row22 = list.get(position).getParking();
            if (CommonUtility.isNotEmpty(list.get(position).getOverLooking())) {
                row22 = row22 + ", " + list.get(position).getOverLooking();
            }
        } else if (CommonUtility.isNotEmpty(list.get(position).getOverLooking())) {
            row22 = "" + list.get(position).getOverLooking();
        }

        if (CommonUtility.isNotEmpty(row2)) {
            holder.row_2.setText(row2);
            holder.row_2.setVisibility(View.VISIBLE);
        } else {
            holder.row_2.setVisibility(View.GONE);
        }

        if (CommonUtility.isNotEmpty(row22)) {
            holder.row_22.setText(row22);
            holder.row_22.setVisibility(View.VISIBLE);
        } else {
            holder.row_22.setVisibility(View.GONE);
        }

        GradientDrawable drawable = (GradientDrawable) holder.recent_search_img_cnt.getBackground().mutate();
        // One colour value paints both the badge and the bottom border, so the two always match
        // within a row; the badge container's background must be a GradientDrawable.
        int color = CommonUtility.generateRandomColor(position);
        drawable.setColor(color);
        drawable.invalidateSelf();

        holder.bottom_border.setBackgroundColor(color);
        holder.bottom_border.setVisibility(View.VISIBLE);
        // A new listener per bind captures this position, which onClick later uses to read the row
        // from list.
        holder.cardItemLayout.setOnClickListener(new RecentSearchClickListener(position));
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; the fragment only builds this adapter once it has a non-empty
        // list.
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 maps to the date layout. Any other value maps to the record layout, as in
        // onBindViewHolder.
        switch (list.get(position).getType()) {
            case 0:
                return VIEW_TYPE_DATE;
            default:
                return VIEW_TYPE_RECORD;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (list.get(position).getType()) {

            case VIEW_TYPE_DATE:
                setDateData((DateHolder) holder, position);
                break;

            case VIEW_TYPE_RECORD:
            default:
                setRowData((PreSearchHolder) holder, position);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A view type other than the two constants gets null; getItemViewType only ever returns
        // those two.
        switch (viewType) {
            case VIEW_TYPE_DATE:
                View view = inflater.inflate(R.layout.layout_rs_date_view, parent, false);
                return new DateHolder(view);

            case VIEW_TYPE_RECORD:
                view = inflater.inflate(R.layout.adapter_recent_search_item, parent, false);
                return new PreSearchHolder(view);
        }
        return null;
    }

    /**
     * Replaces the contents in place instead of swapping the reference; callers must call
     * notifyDataSetChanged afterwards, as prepareNetwork does.
     */
    public void updateList(ArrayList<RecentSearchBean> recentSearches) {
        this.list.clear();
        this.list.addAll(recentSearches);
    }

    /**
     * Holds the date text and the badge image of a date header row.
     */
    class DateHolder extends RecyclerView.ViewHolder {
        private TextView row_1;
        private ImageView recent_search_img;

        public DateHolder(View itemView) {
            super(itemView);
            row_1 = (TextView) itemView.findViewById(R.id.dateview);
            recent_search_img = (ImageView) itemView.findViewById(R.id.img_placeholder);
        }
    }

    /**
     * Caches the views of a search row: the card that takes clicks, the badge container, the
     * bottom border and the four text lines filled by setRowData.
     */
    class PreSearchHolder extends RecyclerView.ViewHolder {
        private CardView cardItemLayout;
        private RelativeLayout recent_search_img_cnt;
        private TextView row_1, row_2, row_22, row_3;
        private View bottom_border;

        public PreSearchHolder(View itemView) {
            super(itemView);
            cardItemLayout = (CardView) itemView.findViewById(R.id.cardlist_item);
            row_1 = (TextView) itemView.findViewById(R.id.row_1);
            row_2 = (TextView) itemView.findViewById(R.id.row_2);
            row_22 = (TextView) itemView.findViewById(R.id.row_22);
            row_3 = (TextView) itemView.findViewById(R.id.row_3);
            recent_search_img_cnt = (RelativeLayout) itemView.findViewById(R.id.recent_search_img_cnt);
            bottom_border = itemView.findViewById(R.id.bottom_border);
        }
    }

    /**
     * Runs one past search again when its card is tapped, using the position given at bind time.
     */
    class RecentSearchClickListener implements View.OnClickListener {

        int position;

        public RecentSearchClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The search ID is appended to the estimate endpoint, followed by a fixed apiVersion
            // parameter.
            String url = URLContants.URL_ESTIMATE_ON_PID_URL + list.get(position).getSearchID() + "&apiVersion=2.5";
            String searchId = list.get(position).getSearchID();
            // The request runs asynchronously, so the tracking event below is sent before any
            // response arrives, and also when there is no network.
            initiateNetworkRequest(url, searchId, position);
            // create an event
            sendGAEvent("Menu: Past Estimate Search", "search id=" + searchId + " | position=" + position, "");
        }
    }
}
