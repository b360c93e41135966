/*
 * Base activity that gives Back a two-press exit rule and offers a styled long error toast. Back
 * first checks which fragment fills container_body. A notification or recent-search fragment sends
 * the user to RedHomeActivity and closes this screen. On any other screen, the first press shows a
 * hint and sets the exit flag, and the next press clears the flag and finishes.
 */
package com.cytavia.mb.homeWorth.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.cytavia.mb.homeWorth.R;
import com.cytavia.mb.homeWorth.home.RedHomeActivity;
import com.cytavia.mb.homeWorth.notification.NotificationFragment;
import com.cytavia.mb.homeWorth.recentsearch.RecentSearchFragment;

public class BaseActivity extends AppCompatActivity{
     /**
      * Set by the first Back press outside the notification and recent-search screens; the next
      * press reads it to decide whether to finish.
      */
     private boolean exit = false;
    private Fragment fragment;
    private BaseActivity baseActivity;
    public static int REQUEST_CODE_AUTO_SUGGEST = 1001;
    public static int RESULT_CODE_AUTO_SUGGEST = 2001;
    public static int RESULT_CODE_ERROR__AUTO_SUGGEST = 2002;

    public boolean isExit() {
        return exit;
    }

    public void setExit(boolean exit) {
        this.exit = exit;
    }

    @Override
    public void onBackPressed() {
        fragment = getSupportFragmentManager().findFragmentById(R.id.container_body);
        if (fragment instanceof NotificationFragment || fragment instanceof RecentSearchFragment) {
            startActivity(new Intent(this, RedHomeActivity.class));
            finish();
        } else if (!isExit()) {
            Toast.makeText(this, "Press again to exit", Toast.LENGTH_SHORT).show();
            exit = true;
        } else {
            exit = false;
            finish();
        }
    }

    /**
     * Show Error message on Toast
     */
    public void showErrorMessageToast(String message) {
        Toast toast = Toast.makeText(this, message,
                Toast.LENGTH_LONG);
        // Stretches the toast across the screen width and pins it to the bottom edge with no
        // offset.
        toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.BOTTOM, 0, 0);
        View v = toast.getView();
        // A text toast may come without a view (Android 11 on): it then shows unstyled.
        if (v != null) {
            // android.R.id.message is the TextView inside the platform's default toast layout,
            // restyled here to white 16sp text on the btn_ad_color background.
            TextView toastTextView = (TextView) v.findViewById(android.R.id.message);
            toastTextView.setTextSize(16);
            toastTextView.setTextColor(Color.WHITE);
            toastTextView.setCompoundDrawablePadding(16);
            v.setBackgroundColor(getResources().getColor(R.color.btn_ad_color));
        }
        toast.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseActivity = this;

        new Thread() {
            @Override
            public void run() {
            }

        }.start();

    }

}
