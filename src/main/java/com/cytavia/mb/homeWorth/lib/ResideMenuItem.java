package com.cytavia.mb.homeWorth.lib;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of the side menu: an icon and a title. The activity listens to its clicks and tells
 * the rows apart by reference.
 */
public class ResideMenuItem extends LinearLayout {

    public ResideMenuItem(Context context, int icon, String title) {
        super(context);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(pad, pad, pad, pad);
        setClickable(true);

        ImageView iv_icon = new ImageView(context);
        iv_icon.setImageResource(icon);
        addView(iv_icon, new LayoutParams(pad * 2, pad * 2));

        TextView tv_title = new TextView(context);
        tv_title.setText(title);
        tv_title.setTextColor(Color.WHITE);
        tv_title.setTextSize(16);
        tv_title.setPadding(pad, 0, 0, 0);
        addView(tv_title);
    }
}
