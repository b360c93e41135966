/*
 * Renders a locality's property-type entries as cards, each with an icon chosen from its type
 * code, an optional description and price line, and a coloured bottom strip keyed by position. The
 * adapter keeps the fetched list, a locality id/name string and a `from` flag, all given at
 * construction. onCreateViewHolder inflates one card layout and onBindViewHolder fills it. When
 * there is more than one entry, tapping a card logs an analytics event and opens
 * ProjectListingActivity. The intent carries the chosen type, the locality string and a flag:
 * project browsing when `from` is 2, locality browsing otherwise.
 */
package com.cytavia.mb.homeWorth.localities;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.cytavia.mb.homeWorth.R;
import com.cytavia.mb.homeWorth.application.HomeWorthApplication;
import com.cytavia.mb.homeWorth.model.LocalityPropertyTypeItem;
import com.cytavia.mb.homeWorth.model.LocalityPropertyTypeList;
import com.cytavia.mb.homeWorth.projects.ProjectListingActivity;
import com.cytavia.mb.homeWorth.util.CommonUtility;

import java.util.Random;

public class PropertyTypeAdapter extends RecyclerView.Adapter<PropertyTypeAdapter.PropertyTypeHolder> {

    private Context context;
    private LayoutInflater inflater;
    private LocalityPropertyTypeList list;
    private String locIDName;
    /**
     * 2 marks project browsing; any other value, including the default 0, is treated as locality
     * browsing by the click handler.
     */
    private int from = 0;

    public PropertyTypeAdapter(Context context, LocalityPropertyTypeList result, String locIDName, int from) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = result;
        this.locIDName = locIDName;
        this.from = from;
    }

    /**
     * Picks one of six fixed colour ints with equal chance: nextInt(6) yields 0..5, and that value
     * is the array index directly. A new Random is created on each call.
     */
    public int generateRandom() {
        Random rand = new Random();

        int start = 0;
        int end = 6;
        int random;
        random = rand.nextInt(end - start) + start;
        int[] color_code = {-10388112, -10318992, -9477493, -7567261, -7642499, -7639198};

        return color_code[random];
    }

    @Override
    public int getItemCount() {
        // Assumes both the list and its result collection are non-null; the count comes straight
        // from the response object.
        return list.getResult().size();
    }

    @Override
    public void onBindViewHolder(PropertyTypeHolder holder, int position) {
        // A single entry is drawn flat, with corner radius 0 and zero-margin wrap-content params.
        // It also gets no click listener further down.
        if (list.getResult().size() == 1) {
            holder.cardlist_item.setRadius(0);
            FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            param.setMargins(0, 0, 0, 0);
            holder.cardlist_item.setLayoutParams(param);
        }

        LocalityPropertyTypeItem item = list.getResult().get(position);
        // Only codes 10000 to 10003 set an icon. Any other code leaves whatever image the layout,
        // or a recycled holder, already shows.
        switch (item.getPropType()) {
            case "10001":
                holder.img_property_type.setImageResource(R.drawable.villa_icon_new);
                break;
            case "10002":
                holder.img_property_type.setImageResource(R.drawable.flat_icon_new);
                break;
            case "10003":
                holder.img_property_type.setImageResource(R.drawable.builder_floor_icon_new);
                break;
            case "10000":
                holder.img_property_type.setImageResource(R.drawable.plot_icon_new);
                break;
        }

        // Each optional text is hidden with GONE when empty so it takes no space. It is made
        // visible again when present, because holders are recycled.
        if (!TextUtils.isEmpty(item.getPropTypeDesc())) {
            holder.tv_prop_type.setVisibility(View.VISIBLE);
            holder.tv_prop_type.setText(item.getPropTypeDesc());
        } else
            holder.tv_prop_type.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(item.getPriceRange())) {
            holder.tv_price.setVisibility(View.VISIBLE);
            // The prefix is an HTML character entity, so the text goes through Html.fromHtml to be
            // rendered ahead of the price range.
            holder.tv_price.setText(Html.fromHtml("&#8377; " + item.getPriceRange()));
        } else
            holder.tv_price.setVisibility(View.GONE);

        holder.top_localities_bottom.setBackgroundColor(CommonUtility.generateRandomColorTopLocality(position));

        // The listener captures the position at bind time; with one entry the card stays
        // non-clickable.
        if (list.getResult().size() > 1) {
            holder.cardlist_item.setOnClickListener(new MyClickCardListner(position));
        }

    }

    @Override
    public PropertyTypeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_property_type, parent, false);
        return new PropertyTypeHolder(view);
    }

    /**
     * Caches the card's child views once per inflated layout so binding does no lookups.
     */
    class PropertyTypeHolder extends RecyclerView.ViewHolder {

        private CardView cardlist_item;
        private ImageView img_property_type;
        private TextView tv_prop_type, tv_price, top_localities_bottom;
        private RelativeLayout rl_card;

        public PropertyTypeHolder(View itemView) {
            super(itemView);
            cardlist_item = (CardView) itemView.findViewById(R.id.cardlist_item);
            img_property_type = (ImageView) itemView.findViewById(R.id.img_property_type);
            tv_prop_type = (TextView) itemView.findViewById(R.id.tv_prop_type);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            top_localities_bottom = (TextView) itemView.findViewById(R.id.top_localities_bottom);
            rl_card = (RelativeLayout) itemView.findViewById(R.id.rl_card);
        }
    }

    /**
     * Stores the bound position and reads the entry from the list only on click, so the list must
     * not shrink between binding and the tap.
     */
    class MyClickCardListner implements View.OnClickListener {
        int position;

        public MyClickCardListner(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(context, ProjectListingActivity.class);
            intent.putExtra("propType", list.getResult().get(position).getPropType());
            intent.putExtra("locIDName", locIDName);
            // A value of 2 sets fromProject and uses a Project analytics category; every other
            // value sets fromLocality instead. Both pass the type code as the event label.
            if (from == 2) {
                intent.putExtra("fromProject", true);
                sendGAEvent("casual browing prop type screen Project", "Property Type item click", "" + list.getResult().get(position).getPropType());
            } else {
                intent.putExtra("fromLocality", true);
                sendGAEvent("casual browing prop type screen Locality", "Property Type item click", "" + list.getResult().get(position).getPropType());
            }

            context.startActivity(intent);
        }
    }

    /**
     * Forwards to the application singleton's tracker; onClick calls it before starting the
     * activity.
     */
    private void sendGAEvent(String category, String action, String label) {
        HomeWorthApplication.getInstance().trackEvent(
                category, action, label);
    }
}
