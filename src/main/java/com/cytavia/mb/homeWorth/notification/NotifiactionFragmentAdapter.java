/*
 * Shows the stored notifications in a RecyclerView, mixing date header rows with notification
 * rows, and acts on a tap. Cards are colored by read status and filled by stored notification
 * type. Types 1 and 2 open the project or locality listing for the row's city. Type 3 requests an
 * estimate for the row's property id and opens the estimate or limited-search screen from the
 * reply. Every tap also marks the row read, both in NotificationTable and in the in-memory list,
 * and then redraws all rows.
 */
package com.cytavia.mb.homeWorth.notification;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.cytavia.mb.homeWorth.home.RedHomeActivity;
import com.cytavia.mb.homeWorth.localities.SeeAllLocalitiesActivity;
import com.cytavia.mb.homeWorth.projects.SeeAllProjectActivity;
import com.cytavia.mb.homeWorth.util.CommonUtility;
import com.cytavia.mb.homeWorth.util.HomeWorthLogger;
import com.cytavia.mb.homeWorth.util.URLContants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class NotifiactionFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<NotificationBean> list;
    /**
     * These two values are also compared with NotificationBean.getType() in onBindViewHolder: 0 is
     * a date header and 1 is a record.
     */
    private final int VIEW_TYPE_DATE = 0, VIEW_TYPE_RECORD = 1;
    private LayoutInflater inflater;

    public NotifiactionFragmentAdapter(Context context, ArrayList<NotificationBean> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    class DateHolder extends RecyclerView.ViewHolder {
        private TextView row_1;
        private ImageView recent_search_img;

        public DateHolder(View itemView) {
            super(itemView);
            row_1 = (TextView) itemView.findViewById(R.id.dateview);
            recent_search_img = (ImageView) itemView.findViewById(R.id.img_placeholder);
        }
    }

    class NotificationHolder extends RecyclerView.ViewHolder {
        private TextView row_1, row_2, txt_notification_data, txt_notification_time;
        private RelativeLayout notification_img_cnt;
        private CardView mCradView;

        public NotificationHolder(View itemView) {
            super(itemView);
            mCradView = (CardView) itemView.findViewById(R.id.notifiaction_cardlist_item);
            row_1 = (TextView) itemView.findViewById(R.id.row_1);
            row_2 = (TextView) itemView.findViewById(R.id.row_2);
            txt_notification_time = (TextView) itemView.findViewById(R.id.txt_notification_time);
            txt_notification_data = (TextView) itemView.findViewById(R.id.txt_notification_data);
            notification_img_cnt = (RelativeLayout) itemView.findViewById(R.id.notification_img_cnt);
        }
    }

    /**
     * Captures the row's position, stored type and city id when the row is bound; onClick reads
     * the list again by that position.
     */
    class NotificationClickListener implements View.OnClickListener {

        int position, type;
        String cityId;

        public NotificationClickListener(int position, int type, String cityId) {
            this.position = position;
            this.cityId = cityId;
            this.type = type;
        }

        @Override
        public void onClick(View v) {

            // Type 3 appends "&apiVersion=2.5" to the estimate URL and passes the pid and position
            // so a successful reply can replace the stored pid.
            if (type == 3) {
                String url = URLContants.GET_ESTIMATE_ON_PID_URL + list.get(position).getPid() + "&apiVersion=2.5";
                initiateNetworkRequest(url, list.get(position).getPid(), position);
            } else if (type == 1) {
                postHighDemandProjectRequest(cityId);
            } else if (type == 2) {
                postHighDemandLocalityRequest(cityId);
            }

            // The row is marked read whatever its type and whether or not any request succeeds.
            // notifyDataSetChanged rebinds it, so the card turns from grey to white.
            NotificationTable notificationTable = new NotificationTable(context);
            notificationTable.updateNotificationStatus(list.get(position).getRow_id());
            list.get(position).setReadStatus("1");
            notifyDataSetChanged();
        }
    }

    /**
     * The progress dialog is shown only when a network is available, and prepareNetwork dismisses
     * it on success, error or parse exception. The no-network branch casts context to
     * RedHomeActivity, so the adapter needs that activity as its context.
     */
    private void initiateNetworkRequest(String url, final String pID, final int position) {

        if (CommonUtility.checkNetwork(context)) {
            final ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(true);
            progressDialog.show();
            prepareNetwork(url, progressDialog, pID, position);
        } else {
            CommonUtility.showErrorMessageToast(((RedHomeActivity) context), context.getString(R.string.error_message_no_network));
        }
    }

    private void prepareNetwork(String url, final ProgressDialog progressDialog, final String pId, final int position) {

        HomeWorthLogger.getInstance().log(url);
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d("est res frm noti scr", "" + response);
                try {
                    EstimateModel estimateModel = new Gson().fromJson(response, EstimateModel.class);
                    progressDialog.dismiss();
                    // Gson returns null for an empty body, and then only the dialog is dismissed.
                    if (estimateModel != null) {

                        if (estimateModel.getLimitedSearchResponse() != null &&
                                estimateModel.getLimitedSearchResponse().isEstimate()) {

                            if (!estimateModel.isStatus()) {
                                sendGAScreen("Notification Screen -> Estimate screen page");
                                NotificationTable notificationTable = new NotificationTable(context);
                                // Replaces the stored pid with the one the server returned, and
                                // updateList does the same in memory, so later taps request the
                                // new id.
                                notificationTable.updatePId(pId, estimateModel.getPid());

                                Intent intent = new Intent(context, RedEstimateActivity.class);
                                intent.putExtra("fromNotificationScreen", true);
                                intent.putExtra("EstimateModel", estimateModel);
                                intent.putExtra("where", 1);
                                context.startActivity(intent);
                                updateList(position, estimateModel.getPid());
                                notifyDataSetChanged();
                            } else {
                                // A true status is treated as a refusal. Its message is shown,
                                // RedHomeActivity starts as a fresh task, and the current activity
                                // is finished.
                                CommonUtility.showErrorMessageToast(((Activity) context), estimateModel.getMsg());
                                Intent intent = new Intent(context, RedHomeActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.putExtra("fromEstimate", true);
                                context.startActivity(intent);
                                ((Activity) context).finish();
                            }
                        } else {

                            // Without an estimate, the limited-search result opens instead, and
                            // the row's pid stays as it was.
                            Intent intent = new Intent(context, LimitedSearchActivity.class);
                            intent.putExtra("limitedSearchResponse", estimateModel.getLimitedSearchResponse());
                            intent.putExtra("fromest", true);
                            context.startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    // Any exception thrown while parsing or starting an activity ends up here and
                    // only dismisses the dialog.
                    progressDialog.dismiss();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();

                try {
                    // If the error has no networkResponse, reading statusCode throws and the
                    // analytics event is skipped.
                    String label = error.getMessage() + " | " + error.networkResponse.statusCode;
                    sendGAEvent("Notification: Opening estimation screen from notification screen", "Error in network", label);
                } catch (Exception e) {
                }
            }
        });
        HomeWorthApplication.addRequest(request, "EstiReqFromNotiScreen");
    }

    private void sendGAEvent(String category, String action, String label) {
        HomeWorthApplication.getInstance().trackEvent(category, action, label);
    }

    private void sendGAScreen(String screenName) {
        HomeWorthApplication.getInstance().trackScreenView(screenName);
    }

    public void updateList(int position, String pId) {
        list.get(position).setPid(pId);
    }

    /**
     * Opens the locality listing with from=100. city_id is added only when non-null; setRowData
     * passes null for blank ids of types 1 and 2.
     */
    private void postHighDemandLocalityRequest(String id) {

        Intent intent = new Intent(context, SeeAllLocalitiesActivity.class);
        intent.putExtra("from", 100);
        if (id != null)
            intent.putExtra("city_id", id);
        context.startActivity(intent);
    }

    private void postHighDemandProjectRequest(String id) {

        Intent intent = new Intent(context, SeeAllProjectActivity.class);
        intent.putExtra("from", 100);
        if (id != null)
            intent.putExtra("city_id", id);
        context.startActivity(intent);
    }

    /**
     * Binds one notification card. Unread rows (read status "0") are grey and all others white.
     * The stored time is shown on a 12-hour clock, the text rows are filled by notification type,
     * and a fresh click listener is set.
     */
    private void setRowData(NotificationHolder notificationHolder, int position) {

        //1- high demand project 2- high demand locality  3- Estimate Screen

        int notificationType = list.get(position).getNotificationType();
        if ("0".equals(list.get(position).getReadStatus())) {
            notificationHolder.mCradView.setCardBackgroundColor(Color.parseColor("#dddddd"));
        } else {
            notificationHolder.mCradView.setCardBackgroundColor(Color.WHITE);
        }

        String cityId = list.get(position).getCityId();

        String notificationDate = "";
        if (!TextUtils.isEmpty(list.get(position).getNotificationDate())) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            notificationDate = list.get(position).getNotificationDate();
            Date date = null;
            try {
                // For example, a stored time of 18:05:00 parses here and is shown as "6:05 PM". If
                // parsing fails, the time view keeps the text and visibility it already had.
                date = simpleDateFormat.parse(notificationDate);
                // "h:mm aaa" is a 1-12 hour clock, so 12:30 is shown as "12:30 PM".
                notificationDate = new SimpleDateFormat("h:mm aaa").format(date.getTime());
                notificationHolder.txt_notification_time.setText("" + notificationDate);
                notificationHolder.txt_notification_time.setVisibility(View.VISIBLE);
            } catch (ParseException e) {

            }
        } else {
            notificationHolder.txt_notification_time.setVisibility(View.GONE);
        }

        NotificationClickListener onClickListener = null;
        // Types 1 and 2 show the title in row_1. row_2 shows the area and description joined by a
        // space, so area "A" and description "B" give "A B"; row_2 is hidden when both are empty.
        if ((notificationType == 1 || notificationType == 2)) {
            String str = list.get(position).getPropertyTitle();
            if (CommonUtility.isNotEmpty(str)) {
                notificationHolder.row_1.setText(str);
                notificationHolder.row_1.setVisibility(View.VISIBLE);
            } else
                notificationHolder.row_1.setVisibility(View.GONE);

            str = "";
            if (list.get(position).getPropertyArea() != null && CommonUtility.isNotEmpty(list.get(position).getPropertyArea())) {
                str = list.get(position).getPropertyArea() + " ";
            }

            if (list.get(position).getPropertyDesc() != null && CommonUtility.isNotEmpty(list.get(position).getPropertyDesc())) {
                str += list.get(position).getPropertyDesc();
            }
            if (CommonUtility.isNotEmpty(str)) {
                notificationHolder.row_2.setText(str);
                notificationHolder.row_2.setVisibility(View.VISIBLE);
            } else
                notificationHolder.row_2.setVisibility(View.GONE);

            str = list.get(position).getNotificationText();
            notificationHolder.txt_notification_data.setText(str);

            // A city id that is empty or only whitespace becomes null, so the listing screen gets
            // no city_id extra.
            String cityIdTmp = !cityId.equalsIgnoreCase("") && cityId.trim().length() != 0 ? cityId : null;
            onClickListener = new NotificationClickListener(position, notificationType, cityIdTmp);
        } else {

            // Every other type, including 3, shows only the title and the notification text, with
            // row_2 hidden. The city id is passed on unchanged.
            String str = list.get(position).getPropertyTitle();
            if (CommonUtility.isNotEmpty(str)) {
                notificationHolder.row_1.setText(str);
                notificationHolder.row_1.setVisibility(View.VISIBLE);
            } else
                notificationHolder.row_1.setVisibility(View.GONE);

            notificationHolder.row_2.setVisibility(View.GONE);

            str = list.get(position).getNotificationText();
            notificationHolder.txt_notification_data.setText(str);
            onClickListener = new NotificationClickListener(position, notificationType, cityId);
        }
        // The listener is replaced on every bind, so a recycled card never keeps an earlier row's
        // position.
        notificationHolder.mCradView.setOnClickListener(onClickListener);

        int color = context.getResources().getColor(R.color.ns_icon_back_color);
        // mutate() gives this view's background its own drawable state, so setting the color does
        // not tint other views built from the same drawable resource.
        GradientDrawable shapeDrawable = (GradientDrawable) notificationHolder.notification_img_cnt.getBackground().mutate();
        shapeDrawable.setColor(color);
        shapeDrawable.invalidateSelf();

    }

    private void setDateData(DateHolder dateHolder, int position) {
        dateHolder.row_1.setText(list.get(position).getDate());
        // The same mutate() step as on the notification cards lets the header circle take the
        // fixed grey without changing other views.
        GradientDrawable drawable = (GradientDrawable) dateHolder.recent_search_img.getBackground().mutate();
        drawable.setColor(0xffd1d1d1);
        drawable.invalidateSelf();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type depends only on whether getType() is zero; onBindViewHolder binds any
        // other value as a record too.
        return (list.get(position).getType() != 0) ? VIEW_TYPE_RECORD : VIEW_TYPE_DATE;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        int type = list.get(position).getType();
        switch (type) {
            case VIEW_TYPE_RECORD:
            default:
                setRowData((NotificationHolder) holder, position);
                break;

            case VIEW_TYPE_DATE:
                setDateData((DateHolder) holder, position);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = null;
        RecyclerView.ViewHolder viewHolder = null;
        // getItemViewType returns only these two values, so viewHolder is always set before it is
        // returned.
        switch (viewType) {
            case VIEW_TYPE_RECORD:

                view = inflater.inflate(R.layout.adapter_notification_item, parent, false);
                viewHolder = new NotificationHolder(view);
                break;


            case VIEW_TYPE_DATE:

                view = inflater.inflate(R.layout.layout_rs_date_view, parent, false);
                viewHolder = new DateHolder(view);
                break;
        }
        return viewHolder;
    }
}
