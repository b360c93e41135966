/*
 * Supplies SeeAllListActivity's hooks for top localities: title and list address, a
 * SeeAllLocalitiesAdapter over the shared items list, and Gson parsing of each page. It also turns
 * the stored locality filter into query text and opens the filter dialog that reports back through
 * filterCallBack.
 */
package com.cytavia.mb.homeWorth.localities;

import android.app.DialogFragment;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.cytavia.mb.homeWorth.R;
import com.cytavia.mb.homeWorth.model.LocalityFilterBean;
import com.cytavia.mb.homeWorth.model.TopLocalitiesItem;
import com.cytavia.mb.homeWorth.model.TopLocalitiesList;
import com.cytavia.mb.homeWorth.projects.SeeAllListActivity;
import com.cytavia.mb.homeWorth.util.URLContants;

import java.util.List;

/**
 * Lists the top localities of a city page by page; the filter opens LocalityFilterFragment.
 */
public class SeeAllLocalitiesActivity extends SeeAllListActivity<TopLocalitiesItem> {

    /**
     * Kept with its own type so that showLoadMore can call the load-more methods the base adapter
     * type lacks.
     */
    private SeeAllLocalitiesAdapter adapter;

    @Override
    protected int getTitleId() {
        return R.string.see_all_localities_title;
    }

    @Override
    protected String getListUrl() {
        return URLContants.URL_TOP_LOCALITY;
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        // The base onCreate calls this before it loads page 1, so showLoadMore always finds the
        // adapter set.
        adapter = new SeeAllLocalitiesAdapter(this, items);
        return adapter;
    }

    @Override
    protected void showLoadMore(boolean show) {
        if (show) {
            adapter.addLoadMoreView();
        } else {
            adapter.removeLoadMoreView();
        }
    }

    @Override
    protected List<TopLocalitiesItem> parseResult(String response) {
        // A reply that fails to parse throws here; the base class catches it and treats the page
        // as the end of the list, as it does a null result.
        return new Gson().fromJson(response, TopLocalitiesList.class).getResult();
    }

    /**
     * The filter as the other locality requests send it: pty; the chosen locations go as lt.
     */
    @Override
    protected String getFilterParams() {
        LocalityFilterBean bean = LocalityFilterBean.getInstance(this);
        // For example, type T with locations 12 and 15 gives "&pty=T&lt=12,15", and neither set
        // gives an empty string.
        String params = TextUtils.isEmpty(bean.getPropertytype()) ? "" : "&pty=" + bean.getPropertytype();
        return params + getLocationParam(bean.getLocation());
    }

    @Override
    protected DialogFragment createFilter() {
        LocalityFilterFragment filterFragment = new LocalityFilterFragment();
        // Registers this activity as the FilterListener, whose filterCallBack cancels pending
        // loads, clears the list and reloads from page 1.
        filterFragment.setResultListener(this);
        return filterFragment;
    }
}
