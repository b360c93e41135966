/*
 * Inflates the disclaimer layout, makes its toolbar the action bar with a back icon as the up
 * arrow and a fixed title, and finishes the activity when that arrow is tapped, leaving any other
 * menu item to the superclass.
 */
package com.cytavia.mb.homeWorth.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cytavia.mb.homeWorth.R;

/**
 * The side menu's Disclaimer: the disclaimer text from the layout's string resource, under a
 * toolbar whose up arrow closes the screen.
 */
public class TermsAndConditionsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_conditions);
        // The toolbar has to be installed as the support action bar first, so that
        // getSupportActionBar below returns this toolbar's bar.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_terms));
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.back);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.disclaimer_title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the id the up arrow reports, and returning true marks the tap as
        // handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
