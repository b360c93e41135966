/*
 * Shows each entry of a sub-locality response as a card in a RecyclerView and, when a card is
 * tapped, asks the server for an estimate and opens the matching screen. Rows come from the
 * response's subLst, while the property description on every card is built from fields on the
 * response itself. A tap logs an analytics event, cancels the countdown timer when the adapter is
 * used on the estimate screen, builds a GET URL and shows a blocking progress dialog. The Volley
 * callbacks then dismiss that dialog and parse the reply with Gson. The context is cast to
 * Activity for toasts, so it must be an Activity.
 */
package com.cytavia.mb.homeWorth.estimate;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.CountDownTimer;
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
import com.cytavia.mb.homeWorth.home.LimitedSearchActivity;
import com.cytavia.mb.homeWorth.util.CommonUtility;
import com.cytavia.mb.homeWorth.util.URLContants;
import com.cytavia.mb.homeWorth.util.UserEmailFetcher;

public class SubLocalityAdapter extends RecyclerView.Adapter<SubLocalityAdapter.SubLocalityHolder> {
    private LayoutInflater inflater;
    private Context context;
    private SubLocalityResponse subLocalityResponse;
    /**
     * Fixed for the adapter's lifetime; it selects the compact card layout in onBindViewHolder and
     * the timer/analytics branch in the click handler.
     */
    private boolean fromEstimate = false;
    private CountDownTimer timer;
    /**
     * The context is kept for inflating rows, reading preferences, showing dialogs and toasts, and
     * starting activities.
     */
    public SubLocalityAdapter(Context context,boolean fromEstimate, SubLocalityResponse subLocalityResponse,CountDownTimer timer){
        this.context=context;
        inflater=LayoutInflater.from(context);
        this.fromEstimate = fromEstimate;
        this.subLocalityResponse = subLocalityResponse;
        this.timer = timer;
    }
    @Override
    public SubLocalityHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= inflater.inflate(R.layout.adapter_see_all_localities,parent,false);
        return new SubLocalityHolder(view);
    }

    @Override
    public void onBindViewHolder(SubLocalityHolder holder, final int position) {
        // The strip colour depends only on the position, so a row gets the same colour each time
        // it is rebound.
        holder.top_localities_bottom.setBackgroundColor(CommonUtility.generateRandomColor(position));

        // On the estimate screen each card gets a fixed width of 300dp and an 8dp right margin,
        // converted to pixels with rounding. For example, at density 2.0 the width is (int)(600 +
        // 0.5) = 600 px and the margin is (int)(16 + 0.5) = 16 px.
        if(fromEstimate){
            holder.cardlist_item.setRadius(2.0f);
            FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            float scale = context.getResources().getDisplayMetrics().density;
            int px = (int) ((300 * scale) + 0.5f);
            int pixel= (int) ((8 * scale) + 0.5f);
            cardParams.width = px;
            cardParams.setMargins(0,0,pixel,0);
            holder.cardlist_item.setLayoutParams(cardParams);
            holder.fl_card.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.top_localities_outline));
        }
        final SubLocalityItem item = subLocalityResponse.getSubLst().get(position);
        // Views are hidden when a value is empty and shown again when it is not, since a recycled
        // holder may come from a row that hid them.
        if(!TextUtils.isEmpty(item.getLocality())){
            holder.tv_laocality_name.setVisibility(View.VISIBLE);
            holder.tv_laocality_name.setText(item.getLocality());
        }else{
            holder.tv_laocality_name.setVisibility(View.GONE);
        }
        // Uses "min - max" when both prices exist, otherwise whichever one is present. For
        // example, "50 L" and "75 L" give "50 L - 75 L". The result is prefixed with an HTML
        // currency entity that Html.fromHtml renders.
        String priceRange="";
        if(!TextUtils.isEmpty(item.getEstMinPrcStr()) && !TextUtils.isEmpty(item.getEstMaxPrcStr())) {
            priceRange = item.getEstMinPrcStr()+" - "+item.getEstMaxPrcStr();
        }else if(!TextUtils.isEmpty(item.getEstMaxPrcStr())){
            priceRange=item.getEstMaxPrcStr();
        }else if(!TextUtils.isEmpty(item.getEstMinPrcStr())){
            priceRange = item.getEstMinPrcStr();
        }
        if(!TextUtils.isEmpty(priceRange)){
            holder.tv_price.setVisibility(View.VISIBLE);
            holder.tv_price.setText(Html.fromHtml("&#8377; "+priceRange));
        }else{
            holder.tv_price.setVisibility(View.GONE);
        }
        // Built from response-level fields, so every card shows the same text. For example, ty
        // "Flat", bdDesc "2", area "1200" and unitDesc "Sq-ft" give "Flat, 2 BHK, 1200 Sqft",
        // because hyphens are stripped from the unit.
        String propertyDesc = "";

        if(!TextUtils.isEmpty(subLocalityResponse.getTy())){
            propertyDesc = propertyDesc+subLocalityResponse.getTy();
        }
        if(!TextUtils.isEmpty(subLocalityResponse.getBdDesc())){
            propertyDesc =propertyDesc+", "+subLocalityResponse.getBdDesc()+" BHK";
        }
        if(!TextUtils.isEmpty(subLocalityResponse.getArea())){
            propertyDesc = propertyDesc+", "+subLocalityResponse.getArea()+" "+subLocalityResponse.getUnitDesc().replace("-","");
        }
        if(!TextUtils.isEmpty(propertyDesc)){
            holder.tv_prop_type.setText(propertyDesc);
        }else {
            holder.tv_prop_type.setVisibility(View.GONE);
        }
        // Each bind attaches a new listener that captures this row's position and item.
        holder.cardlist_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When the adapter is on the estimate screen but has no timer, this check fails
                // and the SRP event label is logged instead.
                if(fromEstimate && timer!=null){
                    sendGAEvent("Estimate screen","sub locality card click on esti","position"+position);
                    timer.cancel();
                }else{
                    sendGAEvent("Estimate screen","sub locality SRP card click","position"+position);
                }

                    // The query is built by plain concatenation; only the email is encoded. bd is added only
                    // when non-empty; the other values are added even when null.
                    String url = URLContants.URL_PROJECT_ESIMATE+"email="+Uri.encode(getEmail());
                    url = url+"&dvc="+getDeviceId();
                    url = url+"&ty=lmt";
                    url = url+"&tyrf="+item.getTyrf();
                    if(!TextUtils.isEmpty(subLocalityResponse.getBd()))
                    url = url+"&bd="+subLocalityResponse.getBd();
                    url = url+"&pty="+subLocalityResponse.getPty();
                    url = url+"&area="+subLocalityResponse.getArea();
                    url = url+"&unit="+subLocalityResponse.getUnit();
                    // The API version is fixed and does not depend on the item.
                    url = url+"&apiVersion=2.5";
                    initiateNetworkRequest(url);
            }
        });
    }
    /**
     * Forwards to the application singleton's tracker, so HomeWorthApplication must already be
     * initialised.
     */
    private void sendGAEvent(String category,String action,String label){
        HomeWorthApplication.getInstance().trackEvent(category,action,label);
    }

    /**
     * The count comes straight from subLst, so the response must carry a non-null list.
     */
    @Override
    public int getItemCount() {
        return subLocalityResponse.getSubLst().size();
    }
    /**
     * Looks up each row's views once per holder so that binding does not repeat findViewById.
     */
    class SubLocalityHolder extends RecyclerView.ViewHolder{
        private CardView cardlist_item;
        private FrameLayout fl_card;
        private TextView tv_laocality_name,tv_prop_type,tv_price,top_localities_bottom;

        public SubLocalityHolder(View itemView) {
            super(itemView);
            cardlist_item = (CardView) itemView.findViewById(R.id.cardlist_item);
            fl_card = (FrameLayout) itemView.findViewById(R.id.fl_card);
            tv_laocality_name = (TextView) itemView.findViewById(R.id.tv_laocality_name);
            tv_prop_type = (TextView) itemView.findViewById(R.id.tv_prop_type);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price );
            top_localities_bottom = (TextView) itemView.findViewById(R.id.top_localities_bottom);

        }
    }
    /**
     * The device id is the "regId" value in the private "HWRID" preferences, or an empty string
     * when it has never been stored.
     */
    private String getDeviceId(){
        SharedPreferences sp=context.getSharedPreferences("HWRID",Context.MODE_PRIVATE);
        return sp.getString("regId","");
    }
    private String getEmail(){
        return UserEmailFetcher.getEmail(context);
    }
    /**
     * initiate network request for the estimate
     *
     */
    private void initiateNetworkRequest(String url) {
        // A request is sent only when the network check passes. The non-cancelable dialog is
        // handed to the request so its callbacks can close it. With no network, a toast is shown
        // and nothing is sent.
        if (CommonUtility.checkNetwork(context)) {
            ProgressDialog progressDialog;
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            makeJsonRequestEstimate(url, progressDialog);
        } else {
            CommonUtility.showErrorMessageToast((Activity) context, "Network is not available, Please try after some time");
        }
    }
    /**
     * Sends a GET request whose raw body text is parsed in onResponse, then queues it on the
     * application's queue under the tag "ProjectUnit".
     */
    private void makeJsonRequestEstimate(String urlStr, final ProgressDialog progressDialog) {
        Log.d("url",""+urlStr);
        StringRequest jsObjRequest = new StringRequest(Request.Method.GET,
                urlStr, new Response.Listener<String>() {

            @Override
            public void onResponse(String estimateStr) {
                Log.d("Response","" + estimateStr);

                // The dialog is dismissed before parsing, so it closes on every success path,
                // including when parsing throws.
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                try {
                    // Malformed JSON or any later failure falls into the catch block, which shows
                    // the server-update toast.
                    EstimateModel estimateModel = new Gson().fromJson(estimateStr, EstimateModel.class);
                if (estimateModel != null) {
                    Intent intent;
                    // Only an estimate-type limited-search result leads to the estimate screen.
                    // Every other case, including a null limitedSearchResponse, opens
                    // LimitedSearchActivity with whatever limitedSearchResponse holds and with
                    // "fromest" set to true.
                    if(estimateModel.getLimitedSearchResponse() != null && estimateModel.getLimitedSearchResponse().isEstimate()) {

                        // A true status means the server's message is shown as a toast and no
                        // screen is opened.
                        if(estimateModel.isStatus()){
                            CommonUtility.showErrorMessageToast((Activity) context,estimateModel.getMsg());
                            return;
                        }

                        intent = new Intent(context,RedEstimateActivity.class);
                        intent.putExtra("EstimateModel", estimateModel);
                        context.startActivity(intent);
                    } else {
                        intent = new Intent(context,LimitedSearchActivity.class);
                        intent.putExtra("limitedSearchResponse",estimateModel.getLimitedSearchResponse());
                        intent.putExtra("fromest",true);
                        context.startActivity(intent);

                    }
                }
            }catch (Exception e){
                    Log.d("Exception",""+e);
                    CommonUtility.showErrorMessageToast((Activity) context,"We are updating our server. Please try again!");
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The message is logged only when present. The toast and the dialog dismissal
                // always happen on error.
                if(volleyError.getMessage() != null)
                    Log.d("Error :",""+volleyError.getMessage());

                CommonUtility.showErrorMessageToast((Activity) context,"We are updating our server. Please try again!");

                progressDialog.dismiss();
            }
        });
        HomeWorthApplication.addRequest(jsObjRequest, "ProjectUnit");
    }


}
