/*
 * onCreate asks the subclass for the title and adapter, picks the city id and requests page 1.
 * Each loadPage builds its URL from the list address, city, page number and filter text, then
 * queues a Volley GET tagged with the class name. On reply it appends the parsed rows to the items
 * list that the subclass adapter also reads. A scroll listener asks for the next page once the
 * last row is visible, guarded by isLoading and hasMore, and filterCallBack cancels by the same
 * tag before restarting.
 */
package com.cytavia.mb.homeWorth.projects;

import android.app.DialogFragment;
import android.os.Bundle;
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
import com.cytavia.mb.homeWorth.R;
import com.cytavia.mb.homeWorth.application.HomeWorthApplication;
import com.cytavia.mb.homeWorth.model.LocationItem;
import com.cytavia.mb.homeWorth.sharedpreference.HWSharedPreference;
import com.cytavia.mb.homeWorth.util.CommonUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * A city's list (extra city_id, else the stored city) loaded page by page; the adapter's load-more
 * row shows while a page loads, and a page with no result ends the list. The filter's Apply
 * reloads the list from page 1 with the filter. Subclasses name the list, its adapter and filter.
 */
public abstract class SeeAllListActivity<T> extends AppCompatActivity implements FilterListener, View.OnClickListener {

    /**
     * Rows are only ever appended, or cleared all at once on a filter change.
     */
    protected final ArrayList<T> items = new ArrayList<T>();
    private RecyclerView.Adapter<?> adapter;
    private String cityId;
    /**
     * The last page whose reply arrived, 0 until page 1 answers; the next scroll load asks for
     * page + 1.
     */
    private int page;
    /**
     * True from the start of a request until its reply or error, so the scroll listener cannot
     * queue a second request meanwhile.
     */
    private boolean isLoading;
    /**
     * Starts false, so no scroll loads more until page 1 has returned rows.
     */
    private boolean hasMore;

    protected abstract int getTitleId();

    /** The list's address, to which the city id is appended. */
    protected abstract String getListUrl();

    protected abstract RecyclerView.Adapter<?> createAdapter();

    protected abstract void showLoadMore(boolean show);

    /** The rows of one page's reply; null or empty when there are no more. */
    protected abstract List<T> parseResult(String response);

    protected abstract String getFilterParams();

    protected abstract DialogFragment createFilter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_see_all);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_see_all));
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.back);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getTitleId());
        findViewById(R.id.txt_filter).setOnClickListener(this);

        // The intent's city wins, and only without it is the id stored under key ct used.
        cityId = getIntent().getStringExtra("city_id");
        if (cityId == null) {
            cityId = new HWSharedPreference(this).getData("ct");
        }

        final RecyclerView recyclerView = findViewById(R.id.recycler_see_all);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // The next page loads once the last row shows; posted, since the adapter may not
                // change inside a scroll callback.
                if (!isLoading && hasMore && layoutManager.findLastVisibleItemPosition() >= items.size() - 1) {
                    // Set before posting, so further scroll events arriving before the post runs
                    // do not queue another load.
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
        showLoadMore(true);
        // For example, list address U, city 7, page 2 and filter text "&pty=T" give
        // "U7&page=2&pty=T", so the list address must end where the city id belongs.
        String url = getListUrl() + cityId + "&page=" + pageNo + getFilterParams();
        // The class-name tag is what filterCallBack cancels by.
        HomeWorthApplication.addRequest(new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        showLoadMore(false);
                        isLoading = false;
                        // page advances only on a reply, so after an error the next scroll asks
                        // for the same page number again.
                        page = pageNo;
                        List<T> result = null;
                        try {
                            result = parseResult(response);
                        } catch (Exception e) {
                        }
                        // An empty page stops further scroll loads, and the rows already shown
                        // stay.
                        hasMore = result != null && result.size() > 0;
                        if (hasMore) {
                            items.addAll(result);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showLoadMore(false);
                // hasMore keeps its old value here, so a later scroll retries the load.
                isLoading = false;
                CommonUtility.showErrorMessageToast(SeeAllListActivity.this, "We are updating our server. Please try again!");
            }
        }), getClass().getSimpleName());
    }

    /**
     * The filter's chosen locations as the list requests send them: lt with the ids.
     */
    protected static String getLocationParam(List<LocationItem> locations) {
        // Null or no locations add nothing to the URL.
        if (locations == null || locations.size() == 0) {
            return "";
        }
        String ids = "";
        for (int i = 0; i < locations.size(); i++) {
            // Ids are joined by commas, so ids 12, 15 and 40 give "&lt=12,15,40".
            ids += (i > 0 ? "," : "") + locations.get(i).getId();
        }
        return "&lt=" + ids;
    }

    @Override
    public void filterCallBack() {
        // Cancelling first keeps a reply for the old filter from being appended to the new list,
        // since Volley skips the callbacks of a cancelled request.
        HomeWorthApplication.cancelAllRequests(getClass().getSimpleName());
        items.clear();
        // Cleared so the scroll listener stays idle until page 1 of the new filter returns rows.
        hasMore = false;
        loadPage(1);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txt_filter) {
            // Uses the framework fragment manager because createFilter returns an
            // android.app.DialogFragment.
            createFilter().show(getFragmentManager(), "filter");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow's id, and finishing returns to the previous screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
