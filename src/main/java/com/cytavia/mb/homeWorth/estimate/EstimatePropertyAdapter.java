/*
 * Shows a horizontally paged set of property cards, reading from one of two lists. The flag given
 * at construction picks the list: 0 uses the buy list and any other value uses the rent list.
 * instantiateItem inflates a card for each page and fills each text field from the item, or hides
 * the field when its value is empty, and loads the photo through Volley's NetworkImageView. It
 * then attaches a click listener that logs an analytics event and opens the item's URL in a Custom
 * Tab. Each page view also serves as its own pager key, so destroyItem and isViewFromObject work
 * on the view directly.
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
import androidx.viewpager.widget.PagerAdapter;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.cytavia.mb.homeWorth.R;
import com.cytavia.mb.homeWorth.application.HomeWorthApplication;

import java.util.ArrayList;

public class EstimatePropertyAdapter extends PagerAdapter
{

    /**
     * Stored by reference from the constructor and not copied. Only the list chosen by flag is
     * ever read, so the other one may be null.
     */
    private ArrayList<BList> bLists;
    private ArrayList<RList> rLists;
    private LayoutInflater inflater;
    /**
     * Must be an Activity: setViewInCustomTab casts it, so any other Context throws
     * ClassCastException when a card is tapped.
     */
    private Context context;
    /**
     * Fixed for the adapter's life. 0 selects bLists in getCount and instantiateItem, and any
     * other value selects rLists.
     */
    private int flag;

    public EstimatePropertyAdapter(Context context, ArrayList<BList> bLists, ArrayList<RList> rLists, int flag)
    {

        this.context = context;
        inflater = LayoutInflater.from(context);
        this.bLists = bLists;
        this.rLists = rLists;
        this.flag = flag;

    }

    @Override
    public int getCount()
    {
        // Counts only the selected list, so a null selected list throws NullPointerException here.
        return (flag == 0 ? bLists.size() : rLists.size());
    }


    /**
     * position is the zero-based page index and is appended to the event action with no separator.
     * For example, rent card 3 logs "rent card click3". An isbuy value other than 0 or 1 logs
     * nothing, but the tab still opens.
     */
    private void clickHandle(CardView card_view, final String pdpurl, final int position, final int isbuy)
    {
        card_view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (isbuy == 1)
                {
                    sendGAEvent("Estimate screen", "buy card click" + position, "");
                } else if (isbuy == 0)
                {
                    sendGAEvent("Estimate screen", "rent card click" + position, "");
                }
                setViewInCustomTab(pdpurl);
            }
        });

    }


    /**
     * Forwards to the application singleton's tracker. Both callers pass an empty label.
     */
    private void sendGAEvent(String category, String action, String label)
    {
        HomeWorthApplication.getInstance().trackEvent(category, action, label);
    }


    private void setViewInCustomTab(String url)
    {

        // A null session means the tab is built without a pre-bound Custom Tabs session.
        CustomTabsIntent.Builder customTab = new CustomTabsIntent.Builder(null);
        // The toolbar takes the app's primary colour, and the page title is shown in it.
        int colorInt = ((Activity) context).getResources().getColor(R.color.colorPrimary);
        customTab.setToolbarColor(colorInt).setShowTitle(true);
        // The back-arrow drawable is decoded to a Bitmap because setCloseButtonIcon takes a
        // Bitmap, not a resource id.
        Bitmap iconBitmap = BitmapFactory.decodeResource(((Activity) context).getResources(), R.drawable.ic_arrow_back);
        customTab.setCloseButtonIcon(iconBitmap);
        CustomTabsIntent customTabsIntent = customTab.build();
        customTabsIntent.launchUrl((Activity) context, Uri.parse(url));

    }


    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        // Inflated with attachToRoot false because PagerAdapter expects instantiateItem itself to
        // add the view, which happens after the fields are filled.
        View view = inflater.inflate(R.layout.adapter_estimate_property, container, false);
        NetworkImageView img_prop = (NetworkImageView) view.findViewById(R.id.img_prop);
        TextView proptype = (TextView) view.findViewById(R.id.proptype);
        TextView area = (TextView) view.findViewById(R.id.area);
        TextView bath = (TextView) view.findViewById(R.id.bath);
        TextView prop_status = (TextView) view.findViewById(R.id.prop_status);
        TextView price = (TextView) view.findViewById(R.id.price);
        CardView card_view = (CardView) view.findViewById(R.id.card_view);

        // Defaults for the buy branch. The rent branch sets isbuy to 0, and each branch sets
        // pdpurl from its item.
        String pdpurl = null;
        int isbuy = 1;
        if (flag == 0)
        {
            BList bList = bLists.get(position);
            // Built from bd and ty. "3" plus "BHK" gives "3 BHK", bd alone gives "3 " with a
            // trailing space, ty alone gives "BHK", and both empty hides the view.
            String finalstr = "";

            if (!TextUtils.isEmpty(bList.getBd()))
            {
                finalstr = bList.getBd() + " ";
            }

            if (!TextUtils.isEmpty(bList.getTy()))
            {
                finalstr = finalstr + bList.getTy();
            }
            if (!TextUtils.isEmpty(finalstr))
            {
                proptype.setText(finalstr);
            } else
            {
                // Each page is freshly inflated, so views hidden with GONE never need resetting to
                // VISIBLE for another item.
                proptype.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(bList.getCa()) && !TextUtils.isEmpty(bList.getAuDesc()))
            {
                // Shown only when both parts are present, and hyphens are removed from the unit
                // text. For example, "1200" and "sq-ft" give "1200 sqft".
                area.setText(bList.getCa() + " " + bList.getAuDesc().replace("-", ""));
            } else
            {
                area.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(bList.getBt()))
            {
                bath.setText(bList.getBt());
            } else
            {
                bath.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(bList.getPrice()))
            {
                // Html.fromHtml turns the numeric HTML entity into its character, which prefixes
                // the price text.
                price.setText(Html.fromHtml("&#8377; " + bList.getPrice()));
            } else
            {
                price.setVisibility(View.GONE);
            }

            // With a URL, the loading image shows while fetching and no_image_short shows on
            // failure. Without one, the view gets the placeholder colour and the no_image_short
            // default, centred.
            if (!TextUtils.isEmpty(bList.getImgUrl()))
            {
                ImageLoader imageLoader = HomeWorthApplication.getInstance().getImageLoader();
                img_prop.setDefaultImageResId(R.drawable.loading_image);
                img_prop.setErrorImageResId(R.drawable.no_image_short);
                img_prop.setImageUrl(bList.getImgUrl(), imageLoader);
            } else
            {
                img_prop.setBackgroundColor(context.getResources().getColor(R.color.img_bg));
                img_prop.setDefaultImageResId(R.drawable.no_image_short);
                img_prop.setScaleType(ImageView.ScaleType.CENTER);
            }

            if (!TextUtils.isEmpty(bList.getPs()))
            {
                prop_status.setText(bList.getPs());
            } else
            {
                prop_status.setVisibility(View.GONE);
            }
            // Read here but only used by the click listener attached after the branch.
            pdpurl = bList.getPdpurl();

        } else
        {
            // This branch mirrors the buy branch field for field. isbuy 0 makes the click log a
            // rent event.
            isbuy = 0;
            RList rList = rLists.get(position);
            String finalstr = "";

            if (!TextUtils.isEmpty(rList.getBd()))
            {
                finalstr = rList.getBd() + " ";
            }

            if (!TextUtils.isEmpty(rList.getTy()))
            {
                finalstr = finalstr + rList.getTy();
            }

            if (!TextUtils.isEmpty(finalstr))
            {
                proptype.setText(finalstr);
            } else
            {
                proptype.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(rList.getCa()) && !TextUtils.isEmpty(rList.getAuDesc()))
            {
                area.setText(rList.getCa() + " " + rList.getAuDesc().replace("-", ""));
            } else
            {
                area.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(rList.getBt()))
            {
                bath.setText(rList.getBt());
            } else
            {
                bath.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(rList.getPrice()))
            {
                price.setText(Html.fromHtml("&#8377; " + rList.getPrice()));
            } else
            {
                price.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(rList.getImgUrl()))
            {
                ImageLoader imageLoader = HomeWorthApplication.getInstance().getImageLoader();
                img_prop.setDefaultImageResId(R.drawable.loading_image);
                img_prop.setErrorImageResId(R.drawable.no_image_short);
                img_prop.setImageUrl(rList.getImgUrl(), imageLoader);
            } else
            {
                img_prop.setBackgroundColor(context.getResources().getColor(R.color.img_bg));
                img_prop.setDefaultImageResId(R.drawable.no_image_short);
                img_prop.setScaleType(ImageView.ScaleType.CENTER);
            }

            if (!TextUtils.isEmpty(rList.getPs()))
            {
                prop_status.setText(rList.getPs());
            } else
            {
                prop_status.setVisibility(View.GONE);
            }
            pdpurl = rList.getPdpurl();
        }

        // Attached after either branch so the listener captures whichever URL and kind the branch
        // chose.
        clickHandle(card_view, pdpurl, position, isbuy);

        // Added to the container before returning, as PagerAdapter requires. The same view is the
        // key handed back to destroyItem and isViewFromObject.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        // The key is the view that instantiateItem added, so it can be cast and removed directly.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        // Identity comparison suffices because instantiateItem returns the page view itself as its
        // key.
        return view == object;
    }

}
