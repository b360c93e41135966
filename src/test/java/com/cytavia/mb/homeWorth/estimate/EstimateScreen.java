package com.cytavia.mb.homeWorth.estimate;

import android.content.Context;
import android.content.Intent;

import com.cytavia.mb.homeWorth.sharedpreference.HWSharedPreference;
import com.cytavia.mb.homeWorth.util.URLContants;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Test helper: stores the test's own user, asks the portal replacement for an estimate with the
 * query the property form sends, parses it as PropDetailActivity does and opens the screen.
 */
public final class EstimateScreen {

    private EstimateScreen() {
    }

    /** A 2 BHK flat of 1050 sq-ft in locality tyrf for user email; named: a name is stored (no contact form). */
    public static RedEstimateActivity open(String email, String tyrf, boolean named) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        HWSharedPreference preference = new HWSharedPreference(context);
        preference.setData("email", email);
        if (named) {
            preference.setData("name", "Tester");
        }
        Intent intent = new Intent(context, RedEstimateActivity.class);
        intent.putExtra("EstimateModel", fetch(email, tyrf));
        return Robolectric.buildActivity(RedEstimateActivity.class, intent).setup().get();
    }

    public static EstimateModel fetch(String email, String tyrf) throws Exception {
        String url = URLContants.URL_PROPERTY_DETAIL_API + "email=" + email + "&dvc=&ty=lmt&tyrf=" + tyrf
                + "&pty=10002&bd=11701&area=1050&unit=12800&apiVersion=2.5";
        return new Gson().fromJson(new String(download(url), StandardCharsets.UTF_8), EstimateModel.class);
    }

    /** What the portal replacement answers at url: JSON, a page or a picture. */
    public static byte[] download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
