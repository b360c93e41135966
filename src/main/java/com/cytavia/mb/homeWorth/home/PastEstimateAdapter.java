/*
 * Backs a home-screen RecyclerView with up to eleven recent-search rows: type 0 rows draw as
 * property or locality cards, and type 1 rows as a see-all tile. Tapping a card checks the
 * limited-search quota, then fetches a fresh estimate by the row's pid through Volley behind a
 * progress dialog. The parsed EstimateModel sends the user to the estimate screen, a locality or
 * project page, the limited-search screen, or an error toast. On the estimate path the stored
 * search row gets its new pid, price and time, and the list is reloaded from that table. Several
 * paths cast the context to RedHomeActivity, so it must be one.
 */
package com.cytavia.mb.homeWorth.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.cytavia.mb.homeWorth.R;
import com.cytavia.mb.homeWorth.application.HomeWorthApplication;
import com.cytavia.mb.homeWorth.estimate.EstimateModel;
import com.cytavia.mb.homeWorth.estimate.RedEstimateActivity;
import com.cytavia.mb.homeWorth.localities.LocalityNSRActivity;
import com.cytavia.mb.homeWorth.recentsearch.RecentSearchFragment;
import com.cytavia.mb.homeWorth.recentsearch.RecentSearchTable;
import com.cytavia.mb.homeWorth.util.CommonUtility;
import com.cytavia.mb.homeWorth.util.HomeWorthLogger;
import com.cytavia.mb.homeWorth.util.URLContants;

import java.util.ArrayList;

public class PastEstimateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * View-type codes returned by getItemViewType; onCreateViewHolder maps them to the see-all and
     * card layouts.
     */
    private static final int CARD_TYPE_SEE_ALL = 1;
    private static final int CARD_TYPES_CARD = 2;
    private Context context;
    private LayoutInflater inflater;
    /**
     * This is the same list object the caller passed in; updateList clears and refills it in
     * place, so the caller sees the change too.
     */
    private ArrayList<HomeRecentSearchBean> list;
    /**
     * Holds the dialog of the latest request; each tap that goes online replaces it with a new
     * one.
     */
    private ProgressDialog progressDialog;
    /**
     * Quota state given by the creator; null means no limit is applied, see isSearchAccess.
     */
    private LimitedSearchResponse limitedSearchResponse;

    public PastEstimateAdapter(Context context, ArrayList<HomeRecentSearchBean> list, LimitedSearchResponse limitedSearchResponse) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.limitedSearchResponse = limitedSearchResponse;
    }

    /**
     * Sends a request only when the device is online; otherwise it shows a no-network toast and
     * does nothing more. The dialog is cancelable, but nothing here ties dismissing it to
     * cancelling the request.
     */
    private void initiateNetworkRequest(String url, String pid, int position) {
        if (CommonUtility.checkNetwork(context)) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(true);
            progressDialog.show();

            prepareNetwork(url, progressDialog, pid, position);
        } else {
            CommonUtility.showErrorMessageToast((RedHomeActivity) context, context.getString(R.string.error_message_no_network));
        }
    }

    /**
     * Grants access when no quota object was given, or when it reports status true with at least
     * one search left; status true with count 0 returns false, so the tap goes to the
     * limited-search screen.
     */
    private boolean isSearchAccess() {
        if (limitedSearchResponse == null)
            return true;
        else if (limitedSearchResponse != null && limitedSearchResponse.isStatus() && limitedSearchResponse.getSeacrh_count() > 0)
            return true;
        return false;
    }

    /**
     * oldPID names the stored row to rewrite on success, and pos indexes list for the locality or
     * project path.
     */
    private void prepareNetwork(String url, final ProgressDialog progress, final String oldPID, final int pos) {
        HomeWorthLogger.getInstance().log(url);
        Log.d("RS-Home Estimate url", "" + url);
        HomeWorthApplication.addRequest(new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // The dialog is closed before parsing so that a malformed reply, caught below,
                // cannot leave it on screen.
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                try {
                    Gson gson = new Gson();
                    EstimateModel estModel = gson.fromJson(response, EstimateModel.class);

                    if (estModel != null) {

                        // A missing limited-search block, or isEstimate false, sends the user to
                        // the limited-search screen instead of any estimate.
                        if (estModel.getLimitedSearchResponse() != null && estModel.getLimitedSearchResponse().isEstimate()) {
                            // Status false is the branch that opens the estimate; status true
                            // falls to the locality or project page or to the server's message.
                            if (!estModel.isStatus()) {
                                sendGAScreen("Past Searches Screen -> Estimate screen page");
                                String price = "";
                                // When both bounds are present, the minimum drops its unit when the
                                // maximum has it, giving "min - max" with the max string whole.
                                if (CommonUtility.isNotEmpty(estModel.getEstMinPrc()) && CommonUtility.isNotEmpty(estModel.getEstMaxPrc())) {
                                    // Example: min "45 Lac" and max "60 Lac" give "45 - 60 Lac",
                                    // while min "95 Lac" and max "1.2 Cr" keep both units as "95
                                    // Lac - 1.2 Cr". With one bound only, that bound is used
                                    // alone; with neither, the price stays empty.
                                    String[] minWords = estModel.getEstMinPrc().split(" ");
                                    price += estModel.getEstMaxPrc().endsWith(" " + minWords[minWords.length - 1]) ? minWords[0] : estModel.getEstMinPrc();
                                    price += " - " + estModel.getEstMaxPrc();
                                } else if (CommonUtility.isNotEmpty(estModel.getEstMinPrc())) {
                                    price = estModel.getEstMinPrc();
                                } else if (CommonUtility.isNotEmpty(estModel.getEstMaxPrc())) {
                                    price = estModel.getEstMaxPrc();
                                }
                                String dateTime = CommonUtility.getDateTime();
                                RecentSearchTable rsdb = new RecentSearchTable(context);
                                // Rewrites the stored row found by the old pid with the pid the
                                // server returned, so a later tap requests the new one.
                                rsdb.updatePriceAndPId(oldPID, estModel.getPid(), price, dateTime);

                                Intent intent = new Intent(context, RedEstimateActivity.class);
                                intent.putExtra("EstimateModel", estModel);
                                intent.putExtra("where", 1);
                                progress.dismiss();
                                context.startActivity(intent);
                                // Reloads rows from the table after the update so the card shows
                                // the new price; updateList does not notify, hence the call that
                                // follows.
                                updateList(rsdb.getRecentSearchRecord());
                                notifyDataSetChanged();
                            } else {
                                // pos was fixed when the row was bound; a non-empty entity type
                                // marks a locality or project row.
                                if (list != null && !TextUtils.isEmpty(list.get(pos).getEntityType())) {
                                    Intent intent = new Intent(context, LocalityNSRActivity.class);
                                    intent.putExtra("locid", list.get(pos).getEntityId());
                                    // Drops the leading " in " that the stored row adds to the
                                    // locality name.
                                    intent.putExtra("localityName", list.get(pos).getLocaityDetail().replaceFirst(" in ", ""));
                                    // Entity type lmt, in any case, sets fromLocality; any other
                                    // non-empty type sets fromProject.
                                    intent.putExtra(("lmt".equalsIgnoreCase(list.get(pos).getEntityType()) ? "fromLocality" : "fromProject"), true);
                                    context.startActivity(intent);
                                } else {
                                    CommonUtility.showErrorMessageToast((Activity) context, estModel.getMsg());
                                }

                            }
                        } else {
                            Intent intent = new Intent(context, LimitedSearchActivity.class);
                            intent.putExtra("limitedSearchResponse", estModel.getLimitedSearchResponse());
                            intent.putExtra("fromest", true);
                            context.startActivity(intent);
                        }
                        progress.cancel();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Any failure closes the dialog and shows the same generic retry toast, whatever
                // the kind of error.
                progress.dismiss();
                CommonUtility.showErrorMessageToast((RedHomeActivity) context, "We are updating our server. Please try again!");
                try {
                    // networkResponse is null when no HTTP response arrived, as on a timeout, so
                    // building this label can throw; the empty catch then skips the event.
                    sendGAEvent("Past Estimate:Home Screen", "Error in network", error.getMessage() + " | " + error.networkResponse.statusCode);
                } catch (Exception e) {
                }

            }
        }), "HomeRSEstimateRequest");
    }


    private void sendGAEvent(String category, String action, String label) {
        HomeWorthApplication.getInstance().trackEvent(category, action, label);

    }

    private void sendGAScreen(String screenName) {
        HomeWorthApplication.getInstance().trackScreenView(screenName);
    }

    @Override
    public int getItemCount() {
        // Caps the rows shown at eleven: 15 stored rows show 11, and 4 rows show 4.
        return list.size() < 11 ? list.size() : 11;
    }

    @Override
    public int getItemViewType(int position) {

        // Only type 1 yields the see-all layout; every other value, including 0, yields a card.
        return (list.get(position).getType() != 1) ? CARD_TYPES_CARD : CARD_TYPE_SEE_ALL;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binds a card for type 0 and treats any other type as the see-all tile.
        if (list.get(position).getType() == 0) {
            // density converts dp to pixels: at 2.0, 10 dp becomes 20 px and 30 dp becomes 60 px.
            float scale = context.getResources().getDisplayMetrics().density;
            PastHolder cardHolder = (PastHolder) holder;
            HomeRecentSearchBean bean = list.get(position);
            cardHolder.row1.setText(bean.getPropertyDetail());
            cardHolder.row2.setText(bean.getLocaityDetail());
            int dpAsPixels = (int) (10 * scale);
            // Locality rows hide the image, show a colored bottom band chosen from the position,
            // and take a taller bottom padding.
            if ("lmt".equalsIgnoreCase(list.get(position).getEntityType())) {
                int dpAsPixels_bottom = (int) (30 * scale);
                cardHolder.rs_container.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels_bottom);
                cardHolder.top_localities_bottom.setVisibility(View.VISIBLE);

                cardHolder.rs_container.setBackgroundColor(Color.TRANSPARENT);
                cardHolder.row2.setTextColor(context.getResources().getColor(R.color.text_color_light));
                cardHolder.row1.setTextColor(context.getResources().getColor(R.color.text_color_darkest));
                cardHolder.top_localities_bottom.setBackgroundColor(CommonUtility.generateRandomColor(position));

                cardHolder.networkImageView.setVisibility(View.GONE);
            } else {
                // Property rows show the image over a gradient with white text. Both branches set
                // the same views, so a holder recycled from the other kind of row is fully reset.
                cardHolder.networkImageView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(bean.getImage())) {
                    ImageLoader imageLoader = HomeWorthApplication.getInstance().getImageLoader();
                    cardHolder.networkImageView.setDefaultImageResId(R.drawable.loading_image);
                    cardHolder.networkImageView.setImageUrl(bean.getImage(), imageLoader);
                    cardHolder.networkImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                } else {
                    // The URL and placeholder are reset so a recycled view drops the last row's
                    // image and shows only the background.
                    cardHolder.networkImageView.setDefaultImageResId(0);
                    cardHolder.networkImageView.setImageUrl(null, HomeWorthApplication.getInstance().getImageLoader());
                    cardHolder.networkImageView.setBackgroundColor(context.getResources().getColor(R.color.img_bg));
                }

                cardHolder.rs_container.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
                cardHolder.top_localities_bottom.setVisibility(View.GONE);
                cardHolder.rs_container.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gradient_img_bg));
                cardHolder.row2.setTextColor(context.getResources().getColor(R.color.white));
                cardHolder.row1.setTextColor(context.getResources().getColor(R.color.white));
            }

            // A new listener is attached on each bind, carrying this bind's position.
            cardHolder.rs_container.setOnClickListener(new RowClickListener(position));
        } else {
            SeeAllHolder seeAllHolder = (SeeAllHolder) holder;
            // The adapter itself handles the see-all tap, through onClick below.
            seeAllHolder.rs_container.setOnClickListener(this);
        }

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rs_container) {
            // Opens the full recent-search list by swapping in a RecentSearchFragment tagged
            // "search".
            sendGAEvent("Main Home Page", "Past Search See all", "");
            ((RedHomeActivity) context).changeFragment(new RecentSearchFragment(), "search");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {

        switch (type) {
            case CARD_TYPES_CARD:
                return new PastHolder(inflater.inflate(R.layout.past_estimate_item, parent, false));

            case CARD_TYPE_SEE_ALL:
                return new SeeAllHolder(inflater.inflate(R.layout.layout_rs_see_all, parent, false));

        }
        // Fallback for an unknown type, which the two codes from getItemViewType never reach.
        return new PastHolder(inflater.inflate(R.layout.past_estimate_item, parent, false));
    }


    /**
     * Clears first, so passing the adapter's own list would empty it; the caller must call
     * notifyDataSetChanged afterwards.
     */
    public void updateList(ArrayList<HomeRecentSearchBean> aList) {
        list.clear();
        list.addAll(aList);
    }

    class PastHolder extends RecyclerView.ViewHolder {

        private CardView card_view;
        private LinearLayout rs_container;
        private TextView row1;
        private TextView row2;
        private TextView top_localities_bottom;
        private NetworkImageView networkImageView;

        public PastHolder(View view) {
            super(view);
            card_view = (CardView) view.findViewById(R.id.card_view);
            rs_container = (LinearLayout) view.findViewById(R.id.rs_container);
            row1 = (TextView) view.findViewById(R.id.row1);
            row2 = (TextView) view.findViewById(R.id.row2);
            top_localities_bottom = (TextView) view.findViewById(R.id.top_localities_bottom);
            networkImageView = (NetworkImageView) view.findViewById(R.id.img_card);

        }

    }

    /**
     * Only rs_container is used, as the tap target for the see-all action.
     */
    class SeeAllHolder extends RecyclerView.ViewHolder {

        private LinearLayout rs_container;
        private TextView row1;

        public SeeAllHolder(View itemView) {
            super(itemView);
            rs_container = (LinearLayout) itemView.findViewById(R.id.rs_container);
            row1 = (TextView) itemView.findViewById(R.id.row1);
        }

    }

    /**
     * Per-row tap handler that keeps the adapter position it was given at bind time.
     */
    class RowClickListener implements View.OnClickListener {

        private int position;

        public RowClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            if (isSearchAccess()) {
                // The pid is appended as is, without URL encoding, followed by a fixed API version
                // parameter.
                String urlStr = URLContants.URL_ESTIMATE_ON_PID_URL + list.get(position).getPid() + "&apiVersion=2.5";
                String pid = list.get(position).getPid();
                sendGAEvent("Main Home page", " Past Search click", "position=" + position);
                initiateNetworkRequest(urlStr, pid, position);
            } else {
                // Without quota, opens the limited-search screen with the adapter's quota object
                // and a fromHome flag instead of fetching.
                Intent intent = new Intent(context, LimitedSearchActivity.class);
                intent.putExtra("limitedSearchResponse", limitedSearchResponse);
                intent.putExtra("fromHome", true);
                context.startActivity(intent);
            }
        }
    }
}
