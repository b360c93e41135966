/*
 * Builds the swipeable cards for a list of high-demand project items and decides what a tap on a
 * card does. A tap first checks the search allowance in limitedSearchResponse, and opens
 * LimitedSearchActivity when no searches are left. Otherwise it fetches the property types for the
 * project and opens PropertyTypeActivity when any come back, or LocalityNSRActivity when none do.
 * The request travels as one string, "<url>===<project name>". That string can go to NetworkDialog
 * while offline and return through callBack to retry.
 */
package com.cytavia.mb.homeWorth.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.cytavia.mb.homeWorth.R;
import com.cytavia.mb.homeWorth.application.HomeWorthApplication;
import com.cytavia.mb.homeWorth.localities.LocalityNSRActivity;
import com.cytavia.mb.homeWorth.localities.PropertyTypeActivity;
import com.cytavia.mb.homeWorth.model.HighDemendItem;
import com.cytavia.mb.homeWorth.model.LocalityPropertyTypeList;
import com.cytavia.mb.homeWorth.util.CommonUtility;
import com.cytavia.mb.homeWorth.util.NetworkCallback;
import com.cytavia.mb.homeWorth.util.NetworkDialog;
import com.cytavia.mb.homeWorth.util.URLContants;

import java.util.ArrayList;

public class HighDemandPagerAdapter extends PagerAdapter implements NetworkCallback {
    private ArrayList<HighDemendItem> data;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Only the five-argument constructor sets this; the value 1, together with a non-null timer,
     * makes a card tap cancel that timer.
     */
    private int from = 0;
    private CountDownTimer timer;
    /**
     * Null means no limit applies: isSearchAccess then always allows the request.
     */
    private LimitedSearchResponse limitedSearchResponse;

    /**
     * Without a limit response, every tap goes straight to the network request.
     */
    public HighDemandPagerAdapter(Context ctx, ArrayList<HighDemendItem> data) {
        this.context = ctx;
        inflater = LayoutInflater.from(ctx);
        this.data = data;
    }

    public HighDemandPagerAdapter(Context ctx, ArrayList<HighDemendItem> data, int from, CountDownTimer timer, LimitedSearchResponse limitedSearchResponse) {
        this.context = ctx;
        inflater = LayoutInflater.from(ctx);
        this.data = data;
        this.from = from;
        this.timer = timer;
        this.limitedSearchResponse = limitedSearchResponse;
    }

    /**
     * The limit is applied but from stays 0, so no timer is ever cancelled.
     */
    public HighDemandPagerAdapter(Context ctx, ArrayList<HighDemendItem> data, LimitedSearchResponse limitedSearchResponse) {
        this.context = ctx;
        inflater = LayoutInflater.from(ctx);
        this.data = data;
        this.limitedSearchResponse = limitedSearchResponse;
    }

    /**
     * When online, shows a non-cancelable progress dialog that makeJsonRequestEstimate dismisses
     * on success or error. When offline, hands the same encoded string to NetworkDialog with this
     * adapter as the callback, so a retry re-enters here through callBack.
     */
    private void initiateNetworkRequest(String request) {
        if (CommonUtility.checkNetwork(context)) {
            final ProgressDialog dialog = new ProgressDialog(context);
            dialog.setMessage("Please wait...");
            dialog.setCancelable(false);
            dialog.show();
            makeJsonRequestEstimate(request, dialog);
        } else {
            NetworkDialog networkDialog = new NetworkDialog(context, HighDemandPagerAdapter.this, request);
            networkDialog.show();
        }
    }

    private boolean isSearchAccess() {
        // Access is granted when there is no response, or when status is true and seacrh_count is
        // above zero; status true with count 0 denies access.
        if (limitedSearchResponse == null) {
            return true;
        } else if (limitedSearchResponse != null) {
            if (limitedSearchResponse.isStatus() && limitedSearchResponse.getSeacrh_count() > 0) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    // The request string is "<url>===<name>", where the url ends with "=<id>"
    private void makeJsonRequestEstimate(String request, final ProgressDialog dialog) {
        final String[] parts = request.split("===", -1);
        final String[] idArray = parts[0].split("=");
        Log.d("url", "" + parts[0]);
        StringRequest strObjRequest = new StringRequest(Request.Method.GET, parts[0],
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response", "" + response);
                        // Dismissed before parsing so the dialog closes even when the parse below
                        // throws.
                        dialog.dismiss();
                        try {
                            LocalityPropertyTypeList localityPropertyTypeList = new Gson().fromJson(response, LocalityPropertyTypeList.class);
                            // A non-empty result list selects PropertyTypeActivity with the parsed
                            // list attached; otherwise LocalityNSRActivity opens with only the id
                            // and name.
                            if (localityPropertyTypeList != null && localityPropertyTypeList.getResult().size() > 0) {

                                Intent intent = new Intent(context, PropertyTypeActivity.class);
                                intent.putExtra("locid", idArray[1]);
                                intent.putExtra("localityName", parts[1]);
                                intent.putExtra("fromProject", true);
                                intent.putExtra("propertyLisiting", localityPropertyTypeList);
                                context.startActivity(intent);

                            } else {
                                Intent intent = new Intent(context, LocalityNSRActivity.class);
                                intent.putExtra("locid", idArray[1]);
                                intent.putExtra("localityName", parts[1]);
                                intent.putExtra("fromProject", true);
                                context.startActivity(intent);
                            }

                        } catch (Exception e) {
                            // A parse or navigation failure is logged and shown as the server
                            // error, since the tap opens no screen.
                            Log.d("Exception", "" + e);
                            CommonUtility.showErrorMessageToast((Activity) context, "We are updating our server. Please try again!");
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.getMessage() != null) {
                    Log.d("Error :", "" + error.getMessage());
                }
                // The cast requires this adapter to be built with an Activity as its context.
                CommonUtility.showErrorMessageToast((Activity) context, "We are updating our server. Please try again!");
                dialog.dismiss();

            }
        });
        // Queued through the application-wide request queue under the tag "PropertyType".
        HomeWorthApplication.addRequest(strObjRequest, "PropertyType");
    }

    @Override
    public int getCount() {
        // Reads the list the caller passed in, so the page count follows that list's current size.
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so a page matches only its own
        // view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without attaching; it is added to the container explicitly below and removed in
        // destroyItem.
        ViewGroup itemView = (ViewGroup) inflater.inflate(R.layout.high_demand_item_pager, container, false);
        TextView txt_price = (TextView) itemView.findViewById(R.id.txt_price);
        TextView txt_projectname = (TextView) itemView.findViewById(R.id.txt_project_name);
        TextView txt_locality = (TextView) itemView.findViewById(R.id.txt_locality);
        CardView card_view = (CardView) itemView.findViewById(R.id.card_view);
        NetworkImageView mImageView = (NetworkImageView) itemView.findViewById(R.id.img_property);
        final HighDemendItem item = data.get(position);
        // Each text field whose value is empty has its TextView hidden rather than left blank.
        if (!TextUtils.isEmpty(item.getPname())) {
            txt_projectname.setText(item.getPname());
        } else {
            txt_projectname.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(item.getLname())) {
            txt_locality.setText("in " + item.getLname());
        } else {
            txt_locality.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(item.getPrcrng())) {
            // The HTML entity puts the Indian rupee sign in front of the price range.
            txt_price.setText(Html.fromHtml("&#8377; " + item.getPrcrng()));
        } else {
            txt_price.setVisibility(View.GONE);
        }


        // With a URL, a loading placeholder shows until the image arrives, and the no-image
        // drawable shows if loading fails. Without a URL, the no-image drawable is shown directly.
        if (!TextUtils.isEmpty(item.getImgUrl())) {
            ImageLoader mImageLoader = HomeWorthApplication.getInstance().getImageLoader();
            mImageView.setDefaultImageResId(R.drawable.loading_image);
            mImageView.setErrorImageResId(R.drawable.no_image_long);
            mImageView.setImageUrl(item.getImgUrl(), mImageLoader);
        } else {
            mImageView.setDefaultImageResId(R.drawable.no_image_long);
        }
        container.addView(itemView);
        card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isSearchAccess()) {
                    // Appends the project id to the property-type URL, then adds "===" and the
                    // project name so the id and name can be split back out after the response.
                    String url = URLContants.URL_PROPERTY_TYPE_PROJECT + item.getPid();
                    String request = url + "===" + item.getPname();
                    initiateNetworkRequest(request);
                    if (from == 1 && timer != null) {
                        timer.cancel();
                    }
                } else {
                    // With no searches left, the limit response goes to LimitedSearchActivity, and
                    // fromHome tells that screen to read it.
                    Intent intent = new Intent(context, LimitedSearchActivity.class);
                    intent.putExtra("limitedSearchResponse", limitedSearchResponse);
                    intent.putExtra("fromHome", true);
                    context.startActivity(intent);
                }

            }
        });
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void callBack(String request) {
        initiateNetworkRequest(request);
    }
}
