package com.cytavia.mb.homeWorth.howwecalculate;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cytavia.mb.homeWorth.R;
import com.cytavia.mb.homeWorth.util.URLContants;

/**
 * Shows the How We Calculate page (URLContants.URL_HOW_WE_CALCULATE) in a WebView under a toolbar
 * whose up arrow closes the screen.
 */
public class HowWeCalculateActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_we_calculate);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_how_we_calculate));
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.back);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.how_we_calculate_title);
        WebView webView = findViewById(R.id.webview_how_we_calculate);
        // Links open inside the view instead of handing the page to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(URLContants.URL_HOW_WE_CALCULATE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
