/*
 * Lists top localities as cards, with an optional trailing load-more row, and turns a tap on a
 * locality into a network lookup of its property types. A click builds a request URL from the
 * locality id and any saved property-type filter, then appends the locality name after "===".
 * initiateNetworkRequest then shows a progress dialog and sends a Volley GET, or, when offline,
 * shows a NetworkDialog given this adapter as its NetworkCallback. The response picks the next
 * screen: PropertyTypeActivity with the parsed list when it has entries, LocalityNSRActivity
 * otherwise. addLoadMoreView and removeLoadMoreView append and drop a placeholder item and are
 * meant to be called in pairs.
 */
package com.cytavia.mb.homeWorth.localities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
import com.cytavia.mb.homeWorth.model.LocalityFilterBean;
import com.cytavia.mb.homeWorth.model.LocalityPropertyTypeList;
import com.cytavia.mb.homeWorth.model.TopLocalitiesItem;
import com.cytavia.mb.homeWorth.projects.LoadMoreHolder;
import com.cytavia.mb.homeWorth.util.CommonUtility;
import com.cytavia.mb.homeWorth.util.NetworkCallback;
import com.cytavia.mb.homeWorth.util.NetworkDialog;
import com.cytavia.mb.homeWorth.util.URLContants;

import java.util.ArrayList;

public class SeeAllLocalitiesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements NetworkCallback {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<TopLocalitiesItem> list;
    /**
     * True while the last list item is the placeholder added by addLoadMoreView; getItemViewType
     * reads it.
     */
    private boolean isLoadMoreVisible;
    /**
     * Unused.
     */
    private int previousPosition = 0;


    /**
     * Values returned by getItemViewType and matched in onCreateViewHolder.
     */
    public class VIEW_TYPES {
        public static final int NORMAL_VIEW = 1;
        public static final int LOAD_MORE_VIEW = 2;
    }

    public SeeAllLocalitiesAdapter(Context context, ArrayList<TopLocalitiesItem> list) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    private void sendGAEvent(String category, String action, String label) {
        HomeWorthApplication.getInstance().trackEvent(
                category, action, label);
    }


    @Override
    public int getItemViewType(int position) {
        // With the flag set, only the last index gets the load-more row. For example, 11 items
        // including the placeholder give LOAD_MORE_VIEW at position 10 and NORMAL_VIEW at
        // positions 0 to 9.
        if (position >= list.size() - 1 && isLoadMoreVisible) {
            return VIEW_TYPES.LOAD_MORE_VIEW;
        } else {
            return VIEW_TYPES.NORMAL_VIEW;
        }
    }

    @Override
    public int getItemCount() {
        // The placeholder is counted too, since it lives in the same list.
        return list.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // LoadMoreHolder rows need no binding; only locality cards are filled.
        if (holder instanceof SeeAllLocalityHolder) {
            SeeAllLocalityHolder localityHolder = (SeeAllLocalityHolder) holder;
            // A fresh listener on each bind carries the current position, so recycled cards never
            // keep an old one.
            localityHolder.cardlist_item.setOnClickListener(new PropertyClickListner(position));
            localityHolder.top_localities_bottom.setBackgroundColor(CommonUtility.generateRandomColor(position));
            TopLocalitiesItem item = list.get(position);
            if (!TextUtils.isEmpty(item.getLname())) {
                localityHolder.tv_laocality_name.setVisibility(View.VISIBLE);
                localityHolder.tv_laocality_name.setText(item.getLname());
            } else
                localityHolder.tv_laocality_name.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(item.getPty())) {
                localityHolder.tv_prop_type.setVisibility(View.VISIBLE);
                // Comma-joined types get a space after each comma, e.g. "A,B" becomes "A, B".
                if (item.getPty().contains(","))
                    localityHolder.tv_prop_type.setText(item.getPty().replace(",", ", "));
                else
                    localityHolder.tv_prop_type.setText(item.getPty());
            } else
                localityHolder.tv_prop_type.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(item.getPrcrng())) {
                localityHolder.tv_price.setVisibility(View.VISIBLE);
                // Html.fromHtml renders the HTML entity prefix placed directly before the price
                // range.
                localityHolder.tv_price.setText(Html.fromHtml("&#8377;" + item.getPrcrng()));
            } else
                localityHolder.tv_price.setVisibility(View.GONE);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than the two defined, but getItemViewType only
        // produces those two.
        RecyclerView.ViewHolder holder = null;

        if (viewType == VIEW_TYPES.NORMAL_VIEW) {
            View view = inflater.inflate(R.layout.adapter_see_all_localities, parent, false);
            holder = new SeeAllLocalityHolder(view);
        }

        if (viewType == VIEW_TYPES.LOAD_MORE_VIEW) {
            View view = inflater.inflate(R.layout.loadmore, parent, false);
            holder = new LoadMoreHolder(view);
        }
        return holder;
    }

    class SeeAllLocalityHolder extends RecyclerView.ViewHolder {
        private FrameLayout fl_card;
        private TextView tv_laocality_name, tv_prop_type, tv_price, top_localities_bottom;
        private CardView cardlist_item;

        public SeeAllLocalityHolder(View itemView) {
            super(itemView);
            cardlist_item = (CardView) itemView.findViewById(R.id.cardlist_item);
            fl_card = (FrameLayout) itemView.findViewById(R.id.fl_card);
            tv_laocality_name = (TextView) itemView.findViewById(R.id.tv_laocality_name);
            tv_prop_type = (TextView) itemView.findViewById(R.id.tv_prop_type);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            top_localities_bottom = (TextView) itemView.findViewById(R.id.top_localities_bottom);
        }
    }

    class PropertyClickListner implements View.OnClickListener {
        int position;

        public PropertyClickListner(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {

            // When the shared filter holds a property type, "&pty=" narrows the request; otherwise
            // the parameter is left out.
            LocalityFilterBean localityFilterBean = LocalityFilterBean.getInstance(context);
            String propTypeParam = "";
            if (localityFilterBean != null && !TextUtils.isEmpty(localityFilterBean.getPropertytype())) {
                propTypeParam = "&pty=" + localityFilterBean.getPropertytype();
            }

            // request URL and locality name joined by "===", split again in makeJsonRequestEstimate
            String url = URLContants.URL_PROPERTY_TYPE + list.get(position).getLt() + propTypeParam + "===" + list.get(position).getLname();

            // The event is sent before the request, so it records the tap even when offline or
            // when the request later fails.
            sendGAEvent("Top Locality SRP", "SRP Item click", "position:" + position);
            initiateNetworkRequest(url);
        }
    }

    /**
     * When online, a non-cancelable dialog blocks the screen until the response or error handler
     * dismisses it. When offline, the combined "===" string goes to NetworkDialog with this
     * adapter as the callback.
     */
    private void initiateNetworkRequest(String url) {
        if (CommonUtility.checkNetwork(context)) {
            final ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();

            makeJsonRequestEstimate(url, progressDialog);
        } else {
            NetworkDialog networkDialog = new NetworkDialog(context, this, url);
            networkDialog.show();
        }
    }

    private void makeJsonRequestEstimate(String url, final ProgressDialog dialog) {
        // Example: "base?lt=12&pty=3===Name" splits into "base?lt=12&pty=3" and "Name". The second
        // split on "=" or "&" gives "base?lt", "12", "pty", "3", so the id is "12". An empty name
        // leaves no second part, and reading it throws inside onResponse.
        final String localUrl[] = url.split("===");
        // urlParts[1] is the text after the first "=" of the request URL, up to the next "=" or "&",
        // taken as the locality id. This holds only if the base URL has no "=" before the lt value.
        final String urlParts[] = localUrl[0].split("[=&]");

        Log.d("url", "" + localUrl[0]);
        // Only the part before "===" is requested. Both arrays are final so the anonymous
        // listeners can read them.
        StringRequest jsObjRequest = new StringRequest(Request.Method.GET, localUrl[0], new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("Response", "" + response);
                // The dialog is dismissed before parsing so it closes even if parsing throws.
                dialog.dismiss();
                try {
                    LocalityPropertyTypeList propertyTypeList = null;
                    propertyTypeList = new Gson().fromJson(response, LocalityPropertyTypeList.class);
                    // A null parse result or an empty result list routes to LocalityNSRActivity.
                    // Any exception here, such as bad JSON, a null result list or a missing name
                    // part, is only logged and no screen opens.
                    if (propertyTypeList != null && propertyTypeList.getResult().size() > 0) {
                        Intent propertyType = new Intent(context, PropertyTypeActivity.class);
                        propertyType.putExtra("locid", urlParts[1]);
                        propertyType.putExtra("localityName", localUrl[1]);
                        // The parsed list travels as an intent extra, so LocalityPropertyTypeList
                        // must be Serializable or Parcelable.
                        propertyType.putExtra("propertyLisiting", propertyTypeList);
                        context.startActivity(propertyType);
                    } else {
                        Intent intent = new Intent(context, LocalityNSRActivity.class);
                        intent.putExtra("locid", urlParts[1]);
                        intent.putExtra("localityName", localUrl[1]);
                        context.startActivity(intent);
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

                // Casts context to Activity, so the adapter must be built with an Activity
                // context.
                CommonUtility.showErrorMessageToast((Activity) context, "We are updating our server. Please try again!");
                try {
                    // The surrounding try drops the event when networkResponse is null, as Volley
                    // leaves it on timeouts or with no connection. The dialog is still dismissed
                    // afterwards.
                    sendGAEvent("Estimate:Top Locality SRP", "Error in network", error.getMessage() + " | " + error.networkResponse.statusCode);
                } catch (Exception e) {
                }
                dialog.dismiss();
            }
        });

        // Queued through the application with the tag "PropertyType".
        HomeWorthApplication.addRequest(jsObjRequest, "PropertyType");

    }


    @Override
    public void callBack(String url) {
        initiateNetworkRequest(url);
    }

    /**
     * Appends an empty TopLocalitiesItem as the placeholder, and the load-more row appears at that
     * last index. Pair it with one removeLoadMoreView; a second call would leave an extra empty
     * normal card at the earlier index.
     */
    public void addLoadMoreView() {
        isLoadMoreVisible = true;
        TopLocalitiesItem dummy = new TopLocalitiesItem();
        list.add(dummy);
        notifyDataSetChanged();
    }

    /**
     * Drops the last item, assumed to be the placeholder; on an empty list remove(-1) throws.
     * notifyDataSetChanged then rebinds every row.
     */
    public void removeLoadMoreView() {
        isLoadMoreVisible = false;
        list.remove(list.size() - 1);
        notifyDataSetChanged();
    }


}
