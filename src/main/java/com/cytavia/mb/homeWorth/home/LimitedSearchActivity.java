/*
 * Shows the search-limit screen from a LimitedSearchResponse passed in the launching Intent. When
 * searches remain, it shows a static image; when none remain, it shows a countdown of the
 * response's time, drawn as six single digits for HH:MM:SS. Every exit cancels the countdown
 * first. A launch with "fromest" marks the estimate flow, where back and the toolbar menu return
 * to RedHomeActivity in a cleared task instead of only finishing this screen.
 */
package com.cytavia.mb.homeWorth.home;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cytavia.mb.homeWorth.R;
import com.cytavia.mb.homeWorth.application.HomeWorthApplication;

import java.util.concurrent.TimeUnit;

public class LimitedSearchActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView txt_continue, txt_saerch_count, txt_serach_des, see_you_tomorrow;
    private TextView txtHour1, txtHour2, txtMin1, txtMin2, txtSec1, txtSec2;
    /**
     * Created at most once, by the first call to timerTick.
     */
    private CountDownTimer countDownTimer;
    private LinearLayout ll_timer_view;
    private ImageView img_static;
    private LimitedSearchResponse limitedSearchResponse;
    /**
     * Set only when the launching Intent carries "fromest".
     */
    private boolean fromEstimate;

    private void cancelTimer() {
        // The timer exists only if the response had a positive time, hence the null check.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void gotoHome() {
        Intent intent = new Intent(LimitedSearchActivity.this, RedHomeActivity.class);
        // Clearing the task makes RedHomeActivity the only screen left after this one finishes.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("fromEstimate", true);
        startActivity(intent);
        finish();
    }

    /**
     * The menu button behaves like back, while the details button opens the how-to-earn dialog.
     */
    private void handleCustomToolBar(Toolbar toolbar) {
        View viewNavMenu = toolbar.findViewById(R.id.nav_menu);
        viewNavMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelTimer();
                if (fromEstimate)
                    gotoHome();
                else
                    finish();
            }
        });
        toolbar.findViewById(R.id.nav_detials).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HowToEarnSearchDialog dialog = new HowToEarnSearchDialog(LimitedSearchActivity.this);
                dialog.show();
            }
        });
    }

    private void sendGAEvent(String category, String action, String label) {
        HomeWorthApplication.getInstance().trackEvent(category, action, label);
    }

    private void setDataInUI() {

        // The countdown starts whenever time is positive, even when the branch below hides the
        // timer view because searches remain.
        if (limitedSearchResponse.getTime() > 0) {
            timerTick(limitedSearchResponse.getTime());
        }
        if (limitedSearchResponse.getSeacrh_count() > 0) {
            sendGAEvent("SearchCountScreen", "NonCounterScreen", "");
            img_static.setVisibility(View.VISIBLE);
            ll_timer_view.setVisibility(View.GONE);
            see_you_tomorrow.setVisibility(View.GONE);
            txt_continue.setText(R.string.continue1);
        } else {
            sendGAEvent("SearchCountScreen", "CounterScreen", "");
            img_static.setVisibility(View.GONE);
            ll_timer_view.setVisibility(View.VISIBLE);
            see_you_tomorrow.setVisibility(View.VISIBLE);
            txt_continue.setText("GOT IT");
        }
        // Empty above or below text hides its TextView instead of leaving an empty gap.
        if (!TextUtils.isEmpty(limitedSearchResponse.getTxt_above())) {
            txt_saerch_count.setText(limitedSearchResponse.getTxt_above());
        } else {
            txt_saerch_count.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(limitedSearchResponse.getTxt_below())) {
            txt_serach_des.setText(limitedSearchResponse.getTxt_below());
        } else {
            txt_serach_des.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        cancelTimer();
        // Back from the estimate flow goes home through a cleared task; otherwise it simply
        // finishes.
        if (fromEstimate)
            gotoHome();
        else
            super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        cancelTimer();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txt_continue) {
            // Continue only finishes this screen, even in the estimate flow, after stopping the
            // countdown.
            cancelTimer();
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_limited_saerch);
        txt_continue = (TextView) findViewById(R.id.txt_continue);
        txt_saerch_count = (TextView) findViewById(R.id.txt_saerch_count);
        txt_serach_des = (TextView) findViewById(R.id.txt_serach_des);
        see_you_tomorrow = (TextView) findViewById(R.id.see_you_tomorrow);

        txtHour1 = (TextView) findViewById(R.id.txtHour1);
        txtHour2 = (TextView) findViewById(R.id.txtHour2);
        txtMin1 = (TextView) findViewById(R.id.txtMin1);
        txtMin2 = (TextView) findViewById(R.id.txtMin2);
        txtSec1 = (TextView) findViewById(R.id.txtSec1);
        txtSec2 = (TextView) findViewById(R.id.txtSec2);
        ll_timer_view = (LinearLayout) findViewById(R.id.ll_timer);
        img_static = (ImageView) findViewById(R.id.img_static);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_limited_search);
        // Removes the toolbar's default start and end insets on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setContentInsetsAbsolute(0, 0);
        }
        setSupportActionBar(toolbar);
        handleCustomToolBar(toolbar);
        Intent intent = getIntent();
        // If neither "fromHome" nor "fromest" is set, or the extra is missing, the response stays
        // null. The screen then keeps its default layout and Continue gets no listener.
        if (intent.getBooleanExtra("fromHome", false)) {
            limitedSearchResponse = (LimitedSearchResponse) intent.getSerializableExtra("limitedSearchResponse");
        } else if (intent.getBooleanExtra("fromest", false)) {
            limitedSearchResponse = (LimitedSearchResponse) intent.getSerializableExtra("limitedSearchResponse");
            fromEstimate = true;
        }
        if (limitedSearchResponse == null) {
            return;
        }
        setDataInUI();
        txt_continue.setOnClickListener(LimitedSearchActivity.this);
    }


    public void timerTick(long millis) {
        // Later calls do nothing while a timer already exists, so a second millis value is
        // ignored.
        if (countDownTimer == null)
            countDownTimer = new CountDownTimer(millis, 1000) {
                @Override
                public void onFinish() {
                    // All six digits are set to zero when the countdown runs out.
                    txtSec1.setText(String.format("%d", 0));
                    txtSec2.setText(String.format("%d", 0));
                    txtMin1.setText(String.format("%d", 0));
                    txtMin2.setText(String.format("%d", 0));
                    txtHour1.setText(String.format("%d", 0));
                    txtHour2.setText(String.format("%d", 0));
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    Integer sec1, sec2, min1, min2, hours1, hours2;
                    // Seconds and minutes are the remainders after whole minutes and whole hours.
                    // Example: 3,725,000 ms gives 3725 s minus 62 minutes' 3720 s = 5 seconds, 62
                    // − 60 = 2 minutes and 1 hour.
                    int seconds = (int) (TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                    int minutes = (int) (TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)));
                    int hrs = (int) TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
                    // Digits use % 10, so each pair shows only its last two digits, and 100 or
                    // more hours wrap around.
                    sec1 = seconds % 10;

                    sec2 = (seconds / 10) % 10;
                    min1 = minutes % 10;
                    min2 = (minutes / 10) % 10;
                    hours1 = hrs % 10;
                    hours2 = ((hrs / 10) % 10);
                    // The "1" views take the tens digit and the "2" views the units digit. For 1 h
                    // 2 min 5 s the views read 0,1 : 0,2 : 0,5.
                    txtSec1.setText(String.format("%d", sec2));
                    txtSec2.setText(String.format("%d", sec1));
                    txtMin1.setText(String.format("%d", min2));
                    txtMin2.setText(String.format("%d", min1));
                    txtHour1.setText(String.format("%d", hours2));
                    txtHour2.setText(String.format("%d", hours1));
                }
            }.start();
    }
}
