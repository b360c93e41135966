package com.cytavia.mb.homeWorth.projects;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.cytavia.mb.homeWorth.R;
import com.cytavia.mb.homeWorth.application.HomeWorthApplication;
import com.cytavia.mb.homeWorth.model.Budget;
import com.cytavia.mb.homeWorth.model.HighDemandList;
import com.cytavia.mb.homeWorth.model.HighDemendItem;
import com.cytavia.mb.homeWorth.model.ProjectFilterBean;
import com.cytavia.mb.homeWorth.sharedpreference.HWSharedPreference;
import com.cytavia.mb.homeWorth.util.CommonUtility;
import com.cytavia.mb.homeWorth.util.URLContants;

import java.util.ArrayList;

/**
 * Lists the high-demand projects of a city (extra city_id, else the stored city) page by page; the
 * adapter's load-more row shows while a page loads, and a page with no result ends the list. The
 * filter opens ProjectFilterFragment, whose Apply reloads the list from page 1 with the filter.
 */
public class SeeAllProjectActivity extends AppCompatActivity implements FilterListener, View.OnClickListener {

    private static final String TAG = "SeeAllProject";

    private ArrayList<HighDemendItem> items = new ArrayList<HighDemendItem>();
    private SeeAllProjectAdapter adapter;
    private String cityId;
    private int page;
    private boolean isLoading;
    private boolean hasMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_see_all);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_see_all));
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.back);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.see_all_projects_title);
        findViewById(R.id.txt_filter).setOnClickListener(this);

        cityId = getIntent().getStringExtra("city_id");
        if (cityId == null) {
            cityId = new HWSharedPreference(this).getData("ct");
        }

        final RecyclerView recyclerView = findViewById(R.id.recycler_see_all);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SeeAllProjectAdapter(this, items);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // The next page loads once the last row shows; posted, since the adapter may not
                // change inside a scroll callback.
                if (!isLoading && hasMore && layoutManager.findLastVisibleItemPosition() >= items.size() - 1) {
                    isLoading = true;
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            loadPage(page + 1);
                        }
                    });
                }
            }
        });
        loadPage(1);
    }

    private void loadPage(final int pageNo) {
        isLoading = true;
        adapter.addLoadMoreView();
        String url = URLContants.URL_HIGH_DEMAND + cityId + "&page=" + pageNo + getFilterParams();
        HomeWorthApplication.addRequest(new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        adapter.removeLoadMoreView();
                        isLoading = false;
                        page = pageNo;
                        HighDemandList list = null;
                        try {
                            list = new Gson().fromJson(response, HighDemandList.class);
                        } catch (Exception e) {
                        }
                        hasMore = list != null && list.getResult() != null && list.getResult().size() > 0;
                        if (hasMore) {
                            items.addAll(list.getResult());
                            adapter.notifyDataSetChanged();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                adapter.removeLoadMoreView();
                isLoading = false;
                CommonUtility.showErrorMessageToast(SeeAllProjectActivity.this, "We are updating our server. Please try again!");
            }
        }), TAG);
    }

    /**
     * The filter as the other project requests send it: pty, bd, and the budget codes when both
     * positions are set; the chosen locations go as lt.
     */
    private String getFilterParams() {
        String params = "";
        ProjectFilterBean bean = ProjectFilterBean.getInstance(this);
        if (!TextUtils.isEmpty(bean.getPropertytype())) {
            params += "&pty=" + bean.getPropertytype();
        }
        if (!TextUtils.isEmpty(bean.getBhk())) {
            params += "&bd=" + bean.getBhk();
        }
        Budget budget = bean.getBudget();
        if (budget != null && bean.getMinPos() != 0 && bean.getMaxPos() != 0) {
            params += "&bgmn=" + budget.getBudgetBuyList().get(bean.getMinPos()).getCode();
            params += "&bgmx=" + budget.getBudgetBuyList().get(bean.getMaxPos()).getCode();
        }
        if (bean.getLocation() != null && bean.getLocation().size() > 0) {
            String ids = "";
            for (int i = 0; i < bean.getLocation().size(); i++) {
                ids += (i > 0 ? "," : "") + bean.getLocation().get(i).getId();
            }
            params += "&lt=" + ids;
        }
        return params;
    }

    @Override
    public void filterCallBack() {
        HomeWorthApplication.cancelAllRequests(TAG);
        items.clear();
        hasMore = false;
        loadPage(1);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txt_filter) {
            ProjectFilterFragment filterFragment = new ProjectFilterFragment();
            filterFragment.setResultListener(this);
            filterFragment.show(getFragmentManager(), "filter");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
