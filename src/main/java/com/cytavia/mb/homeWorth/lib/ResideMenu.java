package com.cytavia.mb.homeWorth.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * The side menu: a panel of items laid over the activity's content. openMenu shows the items of
 * one side, closeMenu hides them, and a touch outside the items closes it.
 */
public class ResideMenu extends FrameLayout {

    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_RIGHT = 1;

    public interface OnMenuListener {
        void openMenu();

        void closeMenu();
    }

    private final LinearLayout[] menus = new LinearLayout[2];
    private final ScrollView[] panels = new ScrollView[2];
    private final List<View> ignoredViews = new ArrayList<>();
    private Activity activity;
    private OnMenuListener menuListener;
    private boolean forwarding;

    public ResideMenu(Context context) {
        super(context);
        setVisibility(GONE);
        setFitsSystemWindows(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        for (int direction = DIRECTION_LEFT; direction <= DIRECTION_RIGHT; direction++) {
            menus[direction] = new LinearLayout(context);
            menus[direction].setOrientation(LinearLayout.VERTICAL);
            panels[direction] = new ScrollView(context);
            panels[direction].setBackgroundColor(Color.argb(180, 0, 0, 0));
            panels[direction].addView(menus[direction]);
            addView(panels[direction], new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    direction == DIRECTION_LEFT ? Gravity.START : Gravity.END));
        }
    }

    public void setBackground(int drawableRes) {
        setBackgroundResource(drawableRes);
    }

    /** Lays the menu over the activity's whole window. */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMenuListener(OnMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    public void setScaleValue(float scaleValue) {
        // The content is not scaled: the menu is laid over it.
    }

    public void setSwipeDirectionDisable(int direction) {
        // The menu opens only through openMenu, never by a swipe.
    }

    public void addMenuItem(ResideMenuItem item, int direction) {
        menus[direction].addView(item);
    }

    public void addIgnoredView(View view) {
        ignoredViews.add(view);
    }

    public void clearIgnoredViewList() {
        ignoredViews.clear();
    }

    public void openMenu(int direction) {
        panels[direction].setVisibility(VISIBLE);
        panels[1 - direction].setVisibility(GONE);
        setVisibility(VISIBLE);
        bringToFront();
        if (menuListener != null) {
            menuListener.openMenu();
        }
    }

    public void closeMenu() {
        setVisibility(GONE);
        if (menuListener != null) {
            menuListener.closeMenu();
        }
    }

    /**
     * Called by the activity with every touch: hands it to the window's views as the activity
     * would, which reach this menu too while it is open.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (forwarding || activity == null) {
            return super.dispatchTouchEvent(ev);
        }
        forwarding = true;
        try {
            return activity.getWindow().superDispatchTouchEvent(ev) || activity.onTouchEvent(ev);
        } finally {
            forwarding = false;
        }
    }
}
