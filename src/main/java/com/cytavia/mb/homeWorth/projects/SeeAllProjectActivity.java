/*
 * Supplies the hooks that SeeAllListActivity declares for the high-demand list: the title, the
 * request URL, the adapter, JSON parsing, the filter query and the filter dialog. The query comes
 * from the ProjectFilterBean instance, so whatever ProjectFilterFragment stores there reaches the
 * next request. The adapter field is set only in createAdapter, so showLoadMore needs that call to
 * have happened first.
 */
package com.cytavia.mb.homeWorth.projects;

import android.app.DialogFragment;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.cytavia.mb.homeWorth.R;
import com.cytavia.mb.homeWorth.model.Budget;
import com.cytavia.mb.homeWorth.model.HighDemandList;
import com.cytavia.mb.homeWorth.model.HighDemendItem;
import com.cytavia.mb.homeWorth.model.ProjectFilterBean;
import com.cytavia.mb.homeWorth.util.URLContants;

import java.util.List;

/**
 * Lists the high-demand projects of a city page by page; the filter opens ProjectFilterFragment.
 */
public class SeeAllProjectActivity extends SeeAllListActivity<HighDemendItem> {

    /**
     * Kept so that showLoadMore can add or remove the footer row; it is null until createAdapter
     * runs.
     */
    private SeeAllProjectAdapter adapter;

    @Override
    protected int getTitleId() {
        return R.string.see_all_projects_title;
    }

    @Override
    protected String getListUrl() {
        return URLContants.URL_HIGH_DEMAND;
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        // Built over the inherited items list, so the adapter shows whatever rows the base class
        // holds.
        adapter = new SeeAllProjectAdapter(this, items);
        return adapter;
    }

    @Override
    protected void showLoadMore(boolean show) {
        if (show) {
            // Adds or removes the footer row that stands for the next page while it loads.
            adapter.addLoadMoreView();
        } else {
            adapter.removeLoadMoreView();
        }
    }

    @Override
    protected List<HighDemendItem> parseResult(String response) {
        // Gson throws JsonSyntaxException on malformed JSON; otherwise the rows are the result
        // list of HighDemandList.
        return new Gson().fromJson(response, HighDemandList.class).getResult();
    }

    /**
     * The filter as the other project requests send it: pty, bd, and the budget codes unless both
     * positions are 0; the chosen locations go as lt.
     */
    @Override
    protected String getFilterParams() {
        // Each part starts with "&" so the whole text can be appended to a query that already has
        // parameters; with no filter set it is just the location part.
        String params = "";
        ProjectFilterBean bean = ProjectFilterBean.getInstance(this);
        if (!TextUtils.isEmpty(bean.getPropertytype())) {
            params += "&pty=" + bean.getPropertytype();
        }
        if (!TextUtils.isEmpty(bean.getBhk())) {
            params += "&bd=" + bean.getBhk();
        }
        Budget budget = bean.getBudget();
        // Positions 0 and 0 mean the budget was left untouched and no bounds are sent; with minPos
        // 0 and maxPos 3 both bounds go, bgmn taking entry 0's code and bgmx entry 3's.
        if (budget != null && (bean.getMinPos() != 0 || bean.getMaxPos() != 0)) {
            params += "&bgmn=" + budget.getBudgetBuyList().get(bean.getMinPos()).getCode();
            params += "&bgmx=" + budget.getBudgetBuyList().get(bean.getMaxPos()).getCode();
        }
        return params + getLocationParam(bean.getLocation());
    }

    @Override
    protected DialogFragment createFilter() {
        ProjectFilterFragment filterFragment = new ProjectFilterFragment();
        // The activity registers as the fragment's result listener, so it learns when the filter
        // changes.
        filterFragment.setResultListener(this);
        return filterFragment;
    }
}
