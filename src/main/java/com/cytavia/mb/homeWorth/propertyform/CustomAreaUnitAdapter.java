/*
 * Shows a project's unit configurations, followed by one extra "Others" row for a unit that is not
 * in the list. Each bind reads the "FlatUnit" preference and highlights only the row whose
 * position equals it. A tap marks the row selected, sends an analytics event and reports the
 * choice through UnitListener: the row's position, or 622 for the Others row. setUnitListener must
 * be called before any row can be tapped.
 */
package com.cytavia.mb.homeWorth.propertyform;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytavia.mb.homeWorth.R;
import com.cytavia.mb.homeWorth.application.HomeWorthApplication;
import com.cytavia.mb.homeWorth.model.ProjectUnitItem;
import com.cytavia.mb.homeWorth.sharedpreference.HWSharedPreference;

import java.util.ArrayList;

public class CustomAreaUnitAdapter extends RecyclerView.Adapter<CustomAreaUnitAdapter.AreaHolder> {
    private Context context;
    private LayoutInflater inflater;
    private UnitListener unitListener;
    /**
     * Real unit rows occupy positions 0 to items.size() - 1, and the Others row sits at
     * items.size().
     */
    ArrayList<ProjectUnitItem> items;


    public CustomAreaUnitAdapter(Context context, ArrayList<ProjectUnitItem> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    private void sendGAEvent(String ec, String ea, String el) {
        HomeWorthApplication.getInstance().trackEvent(ec, ea, el);
    }

    @Override
    public AreaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.custom_unit_item, parent, false);
        return new AreaHolder(view);
    }

    @Override
    public void onBindViewHolder(final AreaHolder holder, final int position) {
        // The stored selection is read again on every bind, so a saved choice is highlighted when
        // its row appears. A value below 0 means no row is highlighted.
        HWSharedPreference mHWSharedPreference = new HWSharedPreference(context);
        if (mHWSharedPreference.getIntData("FlatUnit") > -1) {
            if (mHWSharedPreference.getIntData("FlatUnit") == position) {
                (holder.txt_area).setSelected(true);
            } else {
                holder.txt_area.setSelected(false);
            }
        } else {
            (holder.txt_area).setSelected(false);
        }
        // the extra last row stands for a unit that is not in the list
        if (position == items.size()) {
            (holder.txt_area).setText("Others - My unit not in the list");

        } else {
            String unitLabel = "";
            if (!TextUtils.isEmpty(items.get(position).getBd())) {
                unitLabel = items.get(position).getBd() + " BHK - ";
            }
            if (!TextUtils.isEmpty(items.get(position).getArea())) {
                // Hyphens are stripped from the unit description. For example, bd "2", area "1200"
                // and description "sq-ft" give "2 BHK - 1200 sqft".
                unitLabel = unitLabel + items.get(position).getArea() + " " + items.get(position).getAuDesc().replace("-", "");
            }
            // With neither bedrooms nor area, the text is cleared, so a recycled row does not
            // show an earlier unit's label.
            if (!TextUtils.isEmpty(unitLabel)) {
                holder.txt_area.setText(unitLabel);
            } else {
                holder.txt_area.setText("");
            }
        }
        holder.txt_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the tapped view is marked selected here. Other rows keep their highlight
                // until they are rebound.
                holder.txt_area.setSelected(true);
                if (position == items.size()) {
                    sendGAEvent("Property Detail Page", "Click Unit configuration item", "Other");
                    // The Others row reports the fixed value 622 instead of its position.
                    unitListener.getUnitItem(622);

                } else {
                    sendGAEvent("Property Detail Page", "Click Unit configuration item", "Position" + position);
                    unitListener.getUnitItem(position);
                }
            }
        });

    }

    class AreaHolder extends RecyclerView.ViewHolder {

        private TextView txt_area;

        public AreaHolder(View itemView) {
            super(itemView);
            txt_area = itemView.findViewById(R.id.txt_area);
        }
    }


    @Override
    public int getItemCount() {
        // One more than the list size, to make room for the Others row.
        return items.size() + 1;
    }

    public void setUnitListener(UnitListener unitListener) {
        this.unitListener = unitListener;
    }

    public UnitListener getUnitListener() {
        return unitListener;
    }
}
