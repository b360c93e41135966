/*
 * Lists projects as cards in a RecyclerView and, when a card is tapped, opens the screen for that
 * project's property types. The tap builds a request URL from the project id and the filters saved
 * in ProjectFilterBean, then appends "===" and the project name. initiateNetworkRequest checks
 * connectivity: when online it shows a blocking progress dialog and sends a Volley GET, and when
 * offline it hands the same string to NetworkDialog, which can later call callBack with it. The
 * response chooses PropertyTypeActivity if it lists any property types, or LocalityNSRActivity if
 * it does not. A placeholder item appended to the shared data list shows a load-more footer, and
 * removeLoadMoreView takes it off again.
 */
package com.cytavia.mb.homeWorth.projects;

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
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.cytavia.mb.homeWorth.localities.LocalityNSRActivity;
import com.cytavia.mb.homeWorth.localities.PropertyTypeActivity;
import com.cytavia.mb.homeWorth.model.Budget;
import com.cytavia.mb.homeWorth.model.HighDemendItem;
import com.cytavia.mb.homeWorth.model.LocalityPropertyTypeList;
import com.cytavia.mb.homeWorth.model.ProjectFilterBean;
import com.cytavia.mb.homeWorth.util.CommonUtility;
import com.cytavia.mb.homeWorth.util.NetworkCallback;
import com.cytavia.mb.homeWorth.util.NetworkDialog;
import com.cytavia.mb.homeWorth.util.URLContants;

import java.util.ArrayList;

public class SeeAllProjectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements NetworkCallback {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<HighDemendItem> data;
    private Animation animation;
    private int previousPosition = 0;
    private int lastPosition = -1;
    /**
     * True while the last item of data is the load-more placeholder; getItemViewType reads it to
     * decide whether that last slot is the footer.
     */
    private boolean isLoadMoreVisible;

    /**
     * The adapter keeps a reference to the caller's list, so adding or removing the placeholder
     * changes that same list.
     */
    public SeeAllProjectAdapter(Context context, ArrayList<HighDemendItem> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    /**
     * The argument is the combined "<url>===<name>" string. It is passed on unchanged, so a retry
     * from NetworkDialog still carries the project name.
     */
    private void initiateNetworkRequest(String url) {
        if (CommonUtility.checkNetwork(context)) {
            //Network available, make a request
            final ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Please wait...");
            // The dialog cannot be cancelled, so it closes only when the response or error
            // listener dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
            makeJsonRequestEstimate(url, progressDialog);
        } else {
            //Network not available
            NetworkDialog networkDialog = new NetworkDialog(context, this, url);
            networkDialog.show();
        }
    }

    private void makeJsonRequestEstimate(String url, final ProgressDialog progressDialog) {
        // url is "<request url>===<project name>"; the request url carries the id after its '=',
        // up to the next '&' of the filter parameters
        final String[] urlAndName = url.split("===");
        // Splitting on both '=' and '&' puts the id at index 1. For example, "x?id=123&bd=2"
        // becomes ["x?id", "123", "bd", "2"], so urlParts[1] is "123".
        final String[] urlParts = urlAndName[0].split("[=&]");

        Log.d("url", "" + urlAndName[0]);
        StringRequest strReq = new StringRequest(Request.Method.GET, urlAndName[0],
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response", response + "");

                        // The dialog is dismissed before the result is parsed, so it closes even
                        // when the parsing below throws.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        try {
                            Gson gson = new Gson();
                            LocalityPropertyTypeList localityPropertyTypeList = gson.fromJson(response, LocalityPropertyTypeList.class);
                            // A result list with at least one entry goes to the property-type
                            // screen along with the parsed list. An empty one goes to
                            // LocalityNSRActivity with only the id and the name.
                            if (null != localityPropertyTypeList && localityPropertyTypeList.getResult().size() > 0) {
                                Intent propIntent = new Intent(context, PropertyTypeActivity.class);
                                propIntent.putExtra("locid", urlParts[1]);
                                propIntent.putExtra("localityName", urlAndName[1]);
                                propIntent.putExtra("fromProject", true);
                                propIntent.putExtra("propertyLisiting", localityPropertyTypeList);
                                context.startActivity(propIntent);
                            } else {
                                Intent mIntent = new Intent(context, LocalityNSRActivity.class);
                                mIntent.putExtra("locid", urlParts[1]);
                                mIntent.putExtra("localityName", urlAndName[1]);
                                mIntent.putExtra("fromProject", true);
                                context.startActivity(mIntent);
                            }
                        } catch (Exception e) {
                            Log.d("Exception", e + "");
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (null != error.getMessage()) {
                    Log.d("Error :", error.getMessage() + "");
                }
                // The cast needs the adapter's context to be an Activity.
                CommonUtility.showErrorMessageToast((Activity) context, "We are updating our server. Please try again!");
                progressDialog.dismiss();
            }
        });
        // The request joins the application's shared queue under the tag "PropertyType".
        HomeWorthApplication.addRequest(strReq, "PropertyType");
    }

    private void sendGAEvent(String category, String action, String label) {
        HomeWorthApplication.getInstance().trackEvent(category, action, label);
    }

    /**
     * Appends an empty HighDemendItem as the footer's slot and redraws the whole list.
     */
    public void addLoadMoreView() {
        isLoadMoreVisible = true;
        data.add(new HighDemendItem());
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // While the footer is shown, the last index is the footer. For example, with 10 projects
        // plus the placeholder, size is 11, position 10 gives LOAD_MORE_VIEW and positions 0 to 9
        // give NORMAL_VIEW.
        return (position >= data.size() - 1 && isLoadMoreVisible) ? VIEW_TYPES.LOAD_MORE_VIEW : VIEW_TYPES.NORMAL_VIEW;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view = null;

        if (viewType == VIEW_TYPES.NORMAL_VIEW) {
            view = inflater.inflate(R.layout.adapter_see_all_project, parent, false);
            viewHolder = new ProjectHolder(view);
        } else if (viewType == VIEW_TYPES.LOAD_MORE_VIEW) {
            view = inflater.inflate(R.layout.loadmore, parent, false);
            viewHolder = new LoadMoreHolder(view);
        }
        return viewHolder;
    }

    /**
     * Removes whatever item is last, so call it only while the placeholder added by
     * addLoadMoreView is still at the end.
     */
    public void removeLoadMoreView() {
        isLoadMoreVisible = false;
        data.remove(data.size() - 1);
        notifyDataSetChanged();


    }

    @Override
    public int getItemCount() {
        // The count includes the placeholder while the footer is shown.
        return data.size();
    }

    @Override
    public void callBack(String url) {
        initiateNetworkRequest(url);
    }

    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    public class VIEW_TYPES {
        public static final int NORMAL_VIEW = 1;
        public static final int LOAD_MORE_VIEW = 2;
    }

    class ProjectHolder extends RecyclerView.ViewHolder {

        private LinearLayout ll_card;
        private TextView txt_project;
        private TextView txt_locality_name;
        private TextView txt_prop_type;
        private TextView txt_price;
        private NetworkImageView img_pro;

        public ProjectHolder(View itemView) {
            super(itemView);
            ll_card = (LinearLayout) itemView.findViewById(R.id.data);
            txt_project = (TextView) itemView.findViewById(R.id.txt_project);
            txt_locality_name = (TextView) itemView.findViewById(R.id.txt_locality_name);
            txt_prop_type = (TextView) itemView.findViewById(R.id.txt_prop_type);
            txt_price = (TextView) itemView.findViewById(R.id.txt_price);
            img_pro = (NetworkImageView) itemView.findViewById(R.id.img_pro);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Footer rows need no binding.
        if (holder instanceof ProjectHolder) {
            final ProjectHolder projectHolder = (ProjectHolder) holder;

            // A new listener captures the position at bind time. Because every list change calls
            // notifyDataSetChanged, each row is rebound and gets its current position.
            projectHolder.ll_card.setOnClickListener(new MyClicKListner(position));

            HighDemendItem item = data.get(position);

            // Each field is hidden when empty, so a recycled card does not show text left from an
            // earlier project.
            if (!TextUtils.isEmpty(item.getPname())) {
                projectHolder.txt_project.setVisibility(View.VISIBLE);
                projectHolder.txt_project.setText(item.getPname());
            } else {
                projectHolder.txt_project.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(item.getLname())) {
                projectHolder.txt_locality_name.setVisibility(View.VISIBLE);
                projectHolder.txt_locality_name.setText("in " + item.getLname());
            } else {
                projectHolder.txt_locality_name.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(item.getBd())) {
                projectHolder.txt_prop_type.setVisibility(View.VISIBLE);
                projectHolder.txt_prop_type.setText(item.getBd() + " BHK");
            } else {
                projectHolder.txt_prop_type.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(item.getPrcrng())) {
                projectHolder.txt_price.setVisibility(View.VISIBLE);
                // Html.fromHtml turns the numeric character entity into a currency sign placed
                // before the price range.
                projectHolder.txt_price.setText(Html.fromHtml("&#8377; " + item.getPrcrng()));
            } else {
                projectHolder.txt_price.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(item.getImgUrl())) {
                ImageLoader mImageLoader = HomeWorthApplication.getInstance().getImageLoader();
                // The loading drawable shows while the image downloads, and no_image_long replaces
                // it if the download fails.
                projectHolder.img_pro.setDefaultImageResId(R.drawable.loading_image);
                projectHolder.img_pro.setErrorImageResId(R.drawable.no_image_long);
                projectHolder.img_pro.setImageUrl(item.getImgUrl(), mImageLoader);
                projectHolder.img_pro.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                projectHolder.img_pro.setBackgroundColor(context.getResources().getColor(R.color.img_bg));
                projectHolder.img_pro.setDefaultImageResId(R.drawable.no_image_long);
                // A null address drops the picture a recycled holder showed and shows the default.
                projectHolder.img_pro.setImageUrl(null, HomeWorthApplication.getInstance().getImageLoader());
            }

        }
    }

    /**
     * Remembers the adapter position of the card it was attached to, for the analytics label and
     * the data lookup.
     */
    class MyClicKListner implements View.OnClickListener {
        int position;

        public MyClicKListner(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            sendGAEvent("HD Apartment SRP", "HD SRP Item click", "position:" + position);
            // The project id is appended directly to the base URL constant, and the filter
            // parameters follow as "&key=value" pairs.
            String netWorkUrl = URLContants.URL_PROPERTY_TYPE_PROJECT + data.get(position).getPid();
            ProjectFilterBean mProjectFilterBean = ProjectFilterBean.getInstance(context);
            // Each saved filter is added only if it is set, so with no saved filters the URL
            // carries just the project id.
            if (null != mProjectFilterBean) {
                if (!TextUtils.isEmpty(mProjectFilterBean.getPropertytype())) {
                    netWorkUrl = netWorkUrl + "&pty=" + mProjectFilterBean.getPropertytype();
                }
                if (!TextUtils.isEmpty(mProjectFilterBean.getBhk())) {
                    netWorkUrl = netWorkUrl + "&bd=" + mProjectFilterBean.getBhk();
                }
                if (null != mProjectFilterBean.getBudget()) {
                    Budget mBudget = mProjectFilterBean.getBudget();
                    // Budget bounds are added whenever a range is saved, that is unless both
                    // positions are 0.
                    if (mProjectFilterBean.getMinPos() != 0 || mProjectFilterBean.getMaxPos() != 0) {
                        // The saved positions index into the budget list. With minPos 2 and maxPos
                        // 5, bgmn is the code of entry 2 and bgmx is the code of entry 5; with
                        // minPos 0 and maxPos 3, both bounds are still added.
                        netWorkUrl = netWorkUrl + "&bgmn=" + mBudget.getBudgetBuyList().get(mProjectFilterBean.getMinPos()).getCode();
                        netWorkUrl = netWorkUrl + "&bgmx=" + mBudget.getBudgetBuyList().get(mProjectFilterBean.getMaxPos()).getCode();
                    }
                }
            }
            String propName = data.get(position).getPname();
            // The name travels after "===" so the response handler can split it off and send it to
            // the next screen.
            String passUrl = netWorkUrl + "===" + propName;
            initiateNetworkRequest(passUrl);
        }
    }
}
