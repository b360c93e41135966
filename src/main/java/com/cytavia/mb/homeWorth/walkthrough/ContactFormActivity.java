/*
 * onCreate sets the result before any input, so every way out, by back, up or after sending,
 * returns the same code. onClick checks the name, stores the fields, and passes to sendContact,
 * which builds the query from the stored values and closes the screen once the reply or the error
 * comes in. The details stay stored whatever the server answers.
 */
package com.cytavia.mb.homeWorth.walkthrough;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.cytavia.mb.homeWorth.R;
import com.cytavia.mb.homeWorth.application.HomeWorthApplication;
import com.cytavia.mb.homeWorth.model.NoResultModel;
import com.cytavia.mb.homeWorth.sharedpreference.HWSharedPreference;
import com.cytavia.mb.homeWorth.util.CommonUtility;
import com.cytavia.mb.homeWorth.util.URLContants;
import com.cytavia.mb.homeWorth.util.UserEmailFetcher;

/**
 * Asks for the user's contact details, keeps them in HWSharedPreference under the keys the rest
 * of the app reads (name, email, isd, mobile, uty) and sends them to URL_CONTACT. It always closes
 * with result 622, on which the estimate screen restarts its feedback countdown.
 */
public class ContactFormActivity extends AppCompatActivity implements View.OnClickListener {

    private static final int RESULT_CONTACT = 622;

    private EditText edt_name, edt_email, edt_isd, edt_mobile;
    private RadioGroup rg_user_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_form);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_contact));
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.back);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.contact_title);
        edt_name = findViewById(R.id.edt_name);
        edt_email = findViewById(R.id.edt_email);
        edt_isd = findViewById(R.id.edt_isd);
        edt_mobile = findViewById(R.id.edt_mobile);
        rg_user_type = findViewById(R.id.rg_user_type);
        findViewById(R.id.txt_submit).setOnClickListener(this);
        // Set up front, so leaving without submitting still returns 622.
        setResult(RESULT_CONTACT);
    }

    @Override
    public void onClick(View v) {
        // Trimmed first, so a name of only spaces counts as empty.
        String name = edt_name.getText().toString().trim();
        // A stored name stops the estimate screen from asking again, so an empty one is refused.
        if (!CommonUtility.isNotEmpty(name)) {
            CommonUtility.showErrorMessageToast(this, getString(R.string.contact_error_name));
            return;
        }
        HWSharedPreference hwSharedPreference = new HWSharedPreference(this);
        // Stored before the request is sent, so the values stay stored even when the request
        // fails.
        hwSharedPreference.setData("name", name);
        hwSharedPreference.setData("email", edt_email.getText().toString().trim());
        hwSharedPreference.setData("isd", edt_isd.getText().toString().trim());
        hwSharedPreference.setData("mobile", edt_mobile.getText().toString().trim());
        // Each user-type radio button carries its code as its tag.
        int checkedId = rg_user_type.getCheckedRadioButtonId();
        // -1 when no type is checked; any uty stored earlier is then left as it was.
        if (checkedId != -1) {
            hwSharedPreference.setData("uty", (String) findViewById(checkedId).getTag());
        }
        sendContact(hwSharedPreference);
    }

    /**
     * Sends the stored details as "key=value&" pairs, in the form of the no-result request that
     * shares this address; values with no content are left out.
     */
    private void sendContact(HWSharedPreference hwSharedPreference) {
        // Every pair ends in "&" so the next can follow; apiVersion, added last, has none.
        String url = URLContants.URL_CONTACT + "source=contact&";
        // The keys go in this order; "ct" is read from the preferences too, though this form does
        // not write it.
        for (String key : new String[]{"uty", "name", "isd", "mobile", "ct"}) {
            if (CommonUtility.isNotEmpty(hwSharedPreference.getData(key))) {
                // Only spaces are escaped, so "New Delhi" is sent as "New%20Delhi".
                url = url + key + "=" + hwSharedPreference.getData(key).replace(" ", "%20") + "&";
            }
        }
        // The email parameter comes from UserEmailFetcher rather than from the typed field, and
        // Uri.encode escapes it fully.
        url = url + "email=" + Uri.encode(UserEmailFetcher.getEmail(this)) + "&";
        // The registration id is "" until one is stored, which sends "dvc=&".
        url = url + "dvc=" + CommonUtility.getRegistrationId(this) + "&";
        url = url + "apiVersion=2.0";
        Log.d("url", "" + url);

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        // Not cancellable, so the user cannot leave while the request runs.
        progressDialog.setCancelable(false);
        progressDialog.show();
        HomeWorthApplication.addRequest(new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        try {
                            NoResultModel noResultModel = new Gson().fromJson(response, NoResultModel.class);
                            // A false status only shows a toast, and a reply that cannot be parsed
                            // shows nothing; the screen closes in every case.
                            if (!noResultModel.isStatus()) {
                                CommonUtility.showErrorMessageToast(ContactFormActivity.this, "Response not recorded");
                            }
                        } catch (Exception e) {
                        }
                        // Closes with the 622 result set in onCreate.
                        finish();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                CommonUtility.showErrorMessageToast(ContactFormActivity.this, "We are updating our server. Please try again!");
                // A network error also closes the screen after the toast, with the same result.
                finish();
            }
        }), "ContactForm");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen the same way back does.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
