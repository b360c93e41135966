/*
 * Reads the localityName extra once, shows it as the toolbar title and formats it into the
 * nsr_message string, then finishes when the up arrow is tapped.
 */
package com.cytavia.mb.homeWorth.localities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cytavia.mb.homeWorth.R;

/**
 * Tells the user that the locality or project named by the extra localityName has no estimate
 * data; the toolbar's up arrow closes the screen.
 */
public class LocalityNSRActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locality_nsr);
        // The toolbar is installed first so that getSupportActionBar below returns its bar.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_nsr));
        // A missing extra leaves this null, and it is passed on as is to both the title and the
        // formatted message.
        String localityName = getIntent().getStringExtra("localityName");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.back);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(localityName);
        ((TextView) findViewById(R.id.txt_nsr_message)).setText(getString(R.string.nsr_message, localityName));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow's id, and returning true marks the tap as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
