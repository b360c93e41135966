package com.cytavia.mb.homeWorth.util;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.cytavia.mb.homeWorth.R;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers shared by the screens, adapters and tables.
 */
public final class CommonUtility {

    /**
     * Stored dates use this pattern, so sorting the text sorts by time.
     */
    private static final String DB_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private static final int[] COLORS = {0xFFE57373, 0xFF64B5F6, 0xFF81C784, 0xFFFFB74D, 0xFFBA68C8, 0xFF4DB6AC};
    private static final int[] TOP_LOCALITY_COLORS = {0xFF1E88E5, 0xFFD81B60, 0xFF43A047, 0xFFFB8C00};

    private CommonUtility() {
    }

    /**
     * Returns true when the string has text other than spaces.
     */
    public static boolean isNotEmpty(String str) {
        return str != null && str.trim().length() > 0;
    }

    /**
     * Show Error message on Toast
     */
    public static void showErrorMessageToast(Activity activity, String message) {
        Toast toast = Toast.makeText(activity, message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.BOTTOM, 0, 0);
        View v = toast.getView();
        // A text toast may come without a view (Android 11 on, test hosts): it then shows unstyled.
        if (v != null) {
            TextView toastTextView = (TextView) v.findViewById(android.R.id.message);
            toastTextView.setTextSize(16);
            toastTextView.setTextColor(Color.WHITE);
            toastTextView.setCompoundDrawablePadding(16);
            v.setBackgroundColor(activity.getResources().getColor(R.color.btn_ad_color));
        }
        toast.show();
    }

    public static boolean checkNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Current time in the format stored in the DATETIME columns.
     */
    public static String getDateTime() {
        return new SimpleDateFormat(DB_DATE_FORMAT, Locale.getDefault()).format(new Date());
    }

    /**
     * The day of a stored date, e.g. "05 Mar 2017", used as a list header; rows of one day give
     * the same text. A value that does not parse is returned as it is.
     */
    public static String getDisplayDateTime(String dbDateTime) {
        try {
            Date date = new SimpleDateFormat(DB_DATE_FORMAT, Locale.getDefault()).parse(dbDateTime);
            return new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(date);
        } catch (ParseException e) {
            return dbDateTime;
        }
    }

    /**
     * Push registration id, "" until one is stored.
     */
    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences("HWRID", Context.MODE_PRIVATE).getString("regId", "");
    }

    /**
     * Picked from the position, so a row keeps its colour when it is bound again.
     */
    public static int generateRandomColor(int position) {
        return COLORS[position % COLORS.length];
    }

    public static int generateRandomColorTopLocality(int position) {
        return TOP_LOCALITY_COLORS[position % TOP_LOCALITY_COLORS.length];
    }

    /**
     * One colour per BHK text.
     */
    public static int getRandomColorBHK(String bd) {
        return generateRandomColor(Math.abs(String.valueOf(bd).hashCode() % COLORS.length));
    }

    /**
     * The app's versionCode, 0 if it cannot be read.
     */
    public static int getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static void closekeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Slides a dialog's content up into place.
     */
    public static void dailogAnimation(View container) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(container, "translationY", 300, 0);
        animator.setDuration(200);
        animator.start();
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * Parses a JSON file from the assets into the given type; null if it cannot be read.
     */
    public static Object loadJSONFromAsset(Context context, String fileName, Class<?> type) {
        try (Reader reader = new InputStreamReader(context.getAssets().open(fileName), "UTF-8")) {
            return new Gson().fromJson(reader, type);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Opens the app's store page, in the browser when no store app is installed.
     */
    public static void openPlaystore(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
