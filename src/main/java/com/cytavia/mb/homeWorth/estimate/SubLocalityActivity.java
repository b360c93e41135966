/*
 * Shows a list of sub-localities handed over by the launching screen, under a toolbar whose up
 * arrow closes the screen. onCreate sets up the toolbar, sends one tracking event for the screen,
 * reads a SubLocalityResponse from the intent extras and passes it to initList, which shows it
 * through SubLocalityAdapter in a vertical list.
 */
package com.cytavia.mb.homeWorth.estimate;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cytavia.mb.homeWorth.R;
import com.cytavia.mb.homeWorth.application.HomeWorthApplication;

public class SubLocalityActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private RecyclerView recycler_sublocalities;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sublocality);
        toolbar = findViewById(R.id.toolbar_sublocalities);

        setSupportActionBar(toolbar);

        // Not null here, because setSupportActionBar was just called with the toolbar.
        ActionBar actionBar = getSupportActionBar();

        actionBar.setHomeAsUpIndicator(R.drawable.back);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The leading space is part of the title text as shown.
        actionBar.setTitle(" Sub-Localities");
        sendGAEvent("Sub locality SRP", "", "");
        recycler_sublocalities = findViewById(R.id.recycler_sublocalities);

        // The key subLocalityResponse must match the one used by the launching code; if the extra
        // is absent, null goes straight to initList and the adapter.
        SubLocalityResponse subLocalityResponse = (SubLocalityResponse) getIntent().getSerializableExtra("subLocalityResponse");
        initList(subLocalityResponse);
    }

    private void initList(SubLocalityResponse subLocalityResponse) {
        // Fixed size is set because the list is filled once from the extra and never changed later
        // in this class.
        recycler_sublocalities.setHasFixedSize(true);
        recycler_sublocalities.setLayoutManager(new LinearLayoutManager(this));

        // The other two arguments, false and null, are passed as they stand; what they control
        // lies in SubLocalityAdapter.
        SubLocalityAdapter subLocalityAdapter = new SubLocalityAdapter(this, false, subLocalityResponse, null);
        recycler_sublocalities.setAdapter(subLocalityAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow finishes the activity, and returning true marks the event as handled.
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


    //---------- Google Analytics Methods ----------

    private void sendGAEvent(String event, String action, String eventLabel) {

        // Forwards the three values unchanged to the application's trackEvent; onCreate calls it
        // once with empty action and label.
        HomeWorthApplication.getInstance().trackEvent(event, action, eventLabel);
    }
}
