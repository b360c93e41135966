/*
 * Shows the past searches screen by loading the stored searches in a background DataLoaderTask
 * and, when they arrive, filling a RecyclerView through RecentSearchAdapter or showing the empty
 * view. A non-cancelable progress dialog is shown before each load and cancelled in onDataLoaded,
 * so the two stay paired. The same load runs again when a result for request code 2001 comes back.
 * Both the explore button and the close image pop the search fragment from RedHomeActivity.
 */
package com.cytavia.mb.homeWorth.recentsearch;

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
import com.cytavia.mb.homeWorth.util.DataLoaderListener;
import com.cytavia.mb.homeWorth.util.DataLoaderTask;

import java.util.ArrayList;

public class RecentSearchFragment extends Fragment implements DataLoaderListener, View.OnClickListener {
    private RecyclerView mRecyclerview;
    private TextView subtitle;
    private RelativeLayout view_no_data_found;
    private ImageView img_view;
    private RecentSearchAdapter adapter;
    private Button explore_now;
    /**
     * Recreated before each load and cancelled in onDataLoaded.
     */
    private ProgressDialog progressDialog;

    private void sendGAEvent(String catergory, String action, String label) {
        HomeWorthApplication.getInstance().trackEvent(catergory, action, label);
    }

    private void sendGAScreen(String screenName) {
        HomeWorthApplication.getInstance().trackScreenView(screenName);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 2001 triggers a reload; the result code and data are not read.
        switch (requestCode) {
            case 2001:
                // show progress dialog
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage("Please wait...");
                progressDialog.setCancelable(false);
                progressDialog.show();

                //load data again
                DataLoaderTask recentTableTask = new DataLoaderTask(getActivity(), this, (byte) 1);
                // The task reports back to onDataLoaded with this fragment as its listener, which
                // cancels the dialog and rebuilds the adapter.
                recentTableTask.execute();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The explore_now case has no break, so after sending its event it continues into the
        // img_view case and also pops the search fragment.
        switch (v.getId()) {
            case R.id.explore_now:
                sendGAEvent("Past Estimate Screen", "Past Explore Now click", "");

            case R.id.img_view:
                // pop search fragment
                ((RedHomeActivity) getActivity()).popFragment("search");
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recent_search, container, false);
        sendGAScreen("Past Searches Screen");
        subtitle = (TextView) view.findViewById(R.id.subtitle);
        subtitle.setText("Check the value of properties you are interested in!!");
        mRecyclerview = (RecyclerView) view.findViewById(R.id.pre_serach_recyclerview);
        view_no_data_found = (RelativeLayout) view.findViewById(R.id.view_no_data_found);

        explore_now = (Button) view.findViewById(R.id.explore_now);
        explore_now.setOnClickListener(this);
        img_view = (ImageView) view.findViewById(R.id.img_view);
        img_view.setOnClickListener(this);

        // show progress dialog
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        //load data
        DataLoaderTask recentTableTask = new DataLoaderTask(getActivity(), this, (byte) 1);
        // Loading starts each time the view is created, and the result reaches onDataLoaded, which
        // casts it to an ArrayList of RecentSearchBean.
        recentTableTask.execute();
        return view;
    }

    @Override
    public void onDataLoaded(Object result) {
        // The dialog is cancelled first so it closes even when the result is null, in which case
        // the views stay as inflated.
        progressDialog.cancel();
        if (result != null) {
            ArrayList<RecentSearchBean> list = (ArrayList<RecentSearchBean>) result;
            if (list.size() > 0) {
                view_no_data_found.setVisibility(View.GONE);
                mRecyclerview.setVisibility(View.VISIBLE);
                // A new adapter is made on every load over the list passed in, which the adapter
                // may later clear and refill after a fresh estimate.
                adapter = new RecentSearchAdapter(getActivity(), list, this);
                mRecyclerview.setAdapter(adapter);
                LinearLayoutManager manager = new LinearLayoutManager(getActivity());
                mRecyclerview.setLayoutManager(manager);
            } else {
                // An empty list hides the RecyclerView and shows the no-data view with its explore
                // button.
                mRecyclerview.setVisibility(View.GONE);
                view_no_data_found.setVisibility(View.VISIBLE);
            }
        }
    }

}
