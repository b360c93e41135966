/*
 * getItemCount and onBindViewHolder both branch on the flag chosen at construction, pull the same
 * fields from a BList or an RList, and pass them to bind. bind fills or hides each view, loads the
 * image through the application's image loader and wires the card tap to an analytics event and a
 * custom tab. The adapter therefore shows one list for its whole life.
 */
package com.cytavia.mb.homeWorth.estimate;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;
import com.cytavia.mb.homeWorth.R;
import com.cytavia.mb.homeWorth.application.HomeWorthApplication;

import java.util.ArrayList;

/**
 * The estimate screen's sale (flag 0, bLists) or rent (any other flag, rLists) listings as cards,
 * with the binding of EstimatePropertyAdapter; a card tap opens the listing in a custom tab. Only
 * the selected list is read, and it must not be null.
 */
public class EstimatePropRecyclerAdapter extends RecyclerView.Adapter<EstimatePropRecyclerAdapter.PropertyHolder> {

    private ArrayList<BList> bLists;
    private ArrayList<RList> rLists;
    private LayoutInflater inflater;
    private Context context;
    private int flag;

    public EstimatePropRecyclerAdapter(Context context, ArrayList<BList> bLists, ArrayList<RList> rLists, int flag) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.bLists = bLists;
        this.rLists = rLists;
        this.flag = flag;
    }

    @Override
    public int getItemCount() {
        // For example, flag 0 with 5 sale listings gives 5 cards, whatever rLists holds.
        return (flag == 0 ? bLists.size() : rLists.size());
    }

    @Override
    public PropertyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PropertyHolder(inflater.inflate(R.layout.adapter_estimate_property, parent, false));
    }

    @Override
    public void onBindViewHolder(PropertyHolder holder, int position) {
        if (flag == 0) {
            BList b = bLists.get(position);
            // Passes 1 as isbuy so the tap event names a buy card; the rent branch below passes 0.
            bind(holder, position, 1, b.getBd(), b.getTy(), b.getCa(), b.getAuDesc(), b.getBt(), b.getPrice(), b.getImgUrl(), b.getPs(), b.getPdpurl());
        } else {
            RList r = rLists.get(position);
            bind(holder, position, 0, r.getBd(), r.getTy(), r.getCa(), r.getAuDesc(), r.getBt(), r.getPrice(), r.getImgUrl(), r.getPs(), r.getPdpurl());
        }
    }

    /**
     * Shows each field that has a value and hides the others; isbuy is 1 for sale cards and 0 for
     * rent cards.
     */
    private void bind(PropertyHolder holder, final int position, final int isbuy, String bd, String ty, String ca, String auDesc,
                      String bt, String price, String imgUrl, String ps, final String pdpurl) {
        // Joins bedrooms and type, e.g. "2" and "BHK" give "2 BHK".
        String finalstr = (TextUtils.isEmpty(bd) ? "" : bd + " ") + (TextUtils.isEmpty(ty) ? "" : ty);
        // For example, bd null and ty "Villa" give "Villa", while both empty give "", which hides
        // the view.
        setText(holder.proptype, finalstr);
        // Area is shown only with its unit; hyphens are stripped from the unit.
        setText(holder.area, !TextUtils.isEmpty(ca) && !TextUtils.isEmpty(auDesc) ? ca + " " + auDesc.replace("-", "") : null);
        setText(holder.bath, bt);
        setText(holder.prop_status, ps);
        // Visibility is set on every bind because a recycled holder may still carry the previous
        // card's state.
        holder.price.setVisibility(TextUtils.isEmpty(price) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(price)) {
            // Html.fromHtml turns the numeric entity into the rupee sign, so a price of "95 Lac"
            // shows as the sign, a space and 95 Lac.
            holder.price.setText(Html.fromHtml("&#8377; " + price));
        }

        if (!TextUtils.isEmpty(imgUrl)) {
            // The default image shows while the download runs, and the error image shows if it
            // fails.
            holder.img_prop.setDefaultImageResId(R.drawable.loading_image);
            holder.img_prop.setErrorImageResId(R.drawable.no_image_short);
            holder.img_prop.setImageUrl(imgUrl, HomeWorthApplication.getInstance().getImageLoader());
        } else {
            holder.img_prop.setBackgroundColor(context.getResources().getColor(R.color.img_bg));
            holder.img_prop.setDefaultImageResId(R.drawable.no_image_short);
            holder.img_prop.setScaleType(ImageView.ScaleType.CENTER);
            // Clears a recycled card's image, so the placeholder shows.
            holder.img_prop.setImageUrl(null, null);
        }

        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The card position is appended to the action with no separator, so the third rent
                // card sends "rent card click2", positions counting from 0.
                sendGAEvent("Estimate screen", (isbuy == 1 ? "buy card click" : "rent card click") + position, "");
                setViewInCustomTab(pdpurl);
            }
        });
    }

    private void setText(TextView view, String text) {
        // The text is set even when hidden, so a recycled view never keeps the previous card's
        // value.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        view.setText(text);
    }

    private void sendGAEvent(String category, String action, String label) {
        HomeWorthApplication.getInstance().trackEvent(category, action, label);
    }

    /**
     * Opens the listing URL in a custom tab; the context must be an Activity.
     */
    private void setViewInCustomTab(String url) {
        // A null session builds the intent without binding to a custom tabs service session.
        CustomTabsIntent.Builder customTab = new CustomTabsIntent.Builder(null);
        customTab.setToolbarColor(context.getResources().getColor(R.color.colorPrimary)).setShowTitle(true);
        // The back-arrow drawable replaces the tab's default close icon.
        Bitmap iconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_arrow_back);
        customTab.setCloseButtonIcon(iconBitmap);
        customTab.build().launchUrl((Activity) context, Uri.parse(url));
    }

    /**
     * Each view is looked up once per holder, so binding does not search the layout again on every
     * scroll.
     */
    static class PropertyHolder extends RecyclerView.ViewHolder {
        NetworkImageView img_prop;
        TextView proptype, area, bath, prop_status, price;
        CardView card_view;

        PropertyHolder(View view) {
            super(view);
            img_prop = (NetworkImageView) view.findViewById(R.id.img_prop);
            proptype = (TextView) view.findViewById(R.id.proptype);
            area = (TextView) view.findViewById(R.id.area);
            bath = (TextView) view.findViewById(R.id.bath);
            prop_status = (TextView) view.findViewById(R.id.prop_status);
            price = (TextView) view.findViewById(R.id.price);
            card_view = (CardView) view.findViewById(R.id.card_view);
        }
    }
}
