/*
 * Shows the user's notification list, loaded in the background by DataLoaderTask, and offers ways
 * into NotificationCenterActivity. onCreateView fills the empty-state texts, wires the buttons to
 * onClick, starts the task with this fragment as listener and shows a blocking progress dialog.
 * onDataLoaded closes the dialog, then either binds the list to a RecyclerView or shows the
 * empty-state view with its turn-on button.
 */
package com.cytavia.mb.homeWorth.notification;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cytavia.mb.homeWorth.R;
import com.cytavia.mb.homeWorth.application.HomeWorthApplication;
import com.cytavia.mb.homeWorth.home.RedHomeActivity;
import com.cytavia.mb.homeWorth.sharedpreference.HWSharedPreference;
import com.cytavia.mb.homeWorth.util.DataLoaderListener;
import com.cytavia.mb.homeWorth.util.DataLoaderTask;

import java.util.ArrayList;

public class NotificationFragment extends Fragment implements DataLoaderListener, View.OnClickListener {

    private RecyclerView notification_recyclerview;
    private NotifiactionFragmentAdapter adapter;
    private TextView titleTextView, subtitleTextView;
    private RelativeLayout view_no_data_found;
    private Button turn_on;
    private ImageView emptyImage;
    private RelativeLayout back_img, setting_img;
    /**
     * Reused by both buttons that open the settings screen.
     */
    private Intent intent;
    private ProgressDialog progressDialog;

    /**
     * Event for Google Analytics.
     *
     * @param category
     * @param action
     * @param label
     */
    private void sendGAEvent(String category, String action, String label){

        HomeWorthApplication.getInstance().trackEvent(category, action, label);
    }

    private void sendGAScreen(String screenName){

        HomeWorthApplication.getInstance().trackScreenView(screenName);
    }



    @Override
    public void onClick(View v) {
        // explore_now is the empty-state button. It and the settings icon open the same settings
        // screen and differ only in the analytics event sent.
        switch (v.getId()) {
            case R.id.explore_now:
                 /*Google Analytic*/
                sendGAEvent("N-Tray", "Trun on button click", "");
                /*End Google Analytic */
                intent = new Intent(getActivity(), NotificationCenterActivity.class);
                getActivity().startActivity(intent);
                break;
            // The host activity must be a RedHomeActivity, or this cast throws ClassCastException.
            case R.id.back_img:
                ((RedHomeActivity) getActivity()).popFragment("notif");
                break;
            case R.id.setting_img:
                            /*Google Analytic*/
                sendGAEvent("N-Tray", "Setting button click", "");
                /*End Google Analytic */
                intent = new Intent(getActivity(), NotificationCenterActivity.class);
                getActivity().startActivity(intent);
                break;


            default:
                break;
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification, container, false);



                /* Notify the page view */
        sendGAScreen("Notification Screen");
        notification_recyclerview = (RecyclerView) view.findViewById(R.id.notification_recyclerview);
        titleTextView = (TextView) view.findViewById(R.id.title);
        titleTextView.setText(getActivity().getResources().getString(R.string.ns_no_result_title));
        view_no_data_found = (RelativeLayout) view.findViewById(R.id.view_no_data_found);
        HWSharedPreference preference = new HWSharedPreference(getActivity());
        turn_on = (Button) view.findViewById(R.id.explore_now);
        turn_on.setText(getResources().getString(R.string.ns_turn_on));
        turn_on.setOnClickListener(this);
        subtitleTextView = (TextView) view.findViewById(R.id.subtitle);
        subtitleTextView.setText(getResources().getString(R.string.ns_no_result_subtitle));
        emptyImage = (ImageView) view.findViewById(R.id.img);
        emptyImage.setImageResource(R.drawable.bell_icon);
        back_img = (RelativeLayout) view.findViewById(R.id.back_img);
        back_img.setOnClickListener(this);
        setting_img = (RelativeLayout) view.findViewById(R.id.setting_img);
        setting_img.setOnClickListener(this);
        // The task reports back through onDataLoaded. The dialog shown right after cannot be
        // cancelled, so only onDataLoaded closes it.
        new DataLoaderTask(getActivity(), NotificationFragment.this, (byte) 2).execute();
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        return view;
    }

    @Override
    public void onDataLoaded(Object result) {
        // The dialog is closed before the result is checked, so a null result still unblocks the
        // screen. In that case neither the list's nor the empty-state view's visibility is
        // changed.
        progressDialog.cancel();

        if (result != null) {
            // Any non-null result must be an ArrayList, or this cast throws ClassCastException;
            // the raw list is handed to the adapter as is.
            ArrayList notifications = (ArrayList) result;


            if (notifications.size() > 0) {

                view_no_data_found.setVisibility(View.GONE);
                notification_recyclerview.setVisibility(View.VISIBLE);
                adapter = new NotifiactionFragmentAdapter(getActivity(), notifications);
                notification_recyclerview.setAdapter(adapter);
                notification_recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));


            } else {
                // An empty list shows the empty-state view, whose turn-on button leads to the
                // settings screen.
                view_no_data_found.setVisibility(View.VISIBLE);
                notification_recyclerview.setVisibility(View.GONE);
            }
        }

    }
}
