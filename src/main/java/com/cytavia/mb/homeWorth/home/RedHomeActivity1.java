/*
 * Serves as the app's home screen, which has two start paths chosen by the "fromNotification"
 * extra. A launch from a notification forwards its "url" extra to NotifiactionHandleActivity and
 * closes at once. Otherwise it sets up the toolbar, the navigation drawer and the first
 * RedHomeFragment. Later drawer selections arrive in onNavigationItemSelected. They either swap
 * the fragment in container_body, show a dialog or toast, or start another activity. Tapping the
 * toolbar's home icon, or calling openDrawer, slides the drawer open.
 */
package com.cytavia.mb.homeWorth.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.cytavia.mb.homeWorth.R;
import com.cytavia.mb.homeWorth.estimate.RateUsDialog;
import com.cytavia.mb.homeWorth.estimate.ShareDialogFragment;
import com.cytavia.mb.homeWorth.localities.SeeAllLocalitiesActivity;
import com.cytavia.mb.homeWorth.notification.NotifiactionHandleActivity;
import com.cytavia.mb.homeWorth.notification.NotificationFragment;
import com.cytavia.mb.homeWorth.projects.SeeAllProjectActivity;
import com.cytavia.mb.homeWorth.recentsearch.RecentSearchFragment;

public class RedHomeActivity1 extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Assigned only on the non-notification path of onCreate. The drawer callbacks and openDrawer
     * depend on that path having run.
     */
    private DrawerLayout mDrawerLayout;
    private Intent email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_home);



        Intent intent = getIntent();
        // The extra defaults to false, so a plain launch with no extras builds the normal home UI.
        boolean fromNotification = intent.getBooleanExtra("fromNotification", false);
        if (fromNotification) {
            // Hand the notification's url over to the notification handler
            Intent handlerIntent = new Intent(RedHomeActivity1.this, NotifiactionHandleActivity.class);
            String url = intent.getStringExtra("url");
            handlerIntent.putExtra("url",url);
            startActivity(handlerIntent);
            // Finishing here means Back from the handler screen skips this activity, which never
            // got its toolbar or fragment set up on this path.
            finish();
        } else {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            // ActionBar
            ActionBar actionBar = getSupportActionBar();
            // The menu icon stands in for the up arrow. Its taps arrive as android.R.id.home in
            // onOptionsItemSelected, which opens the drawer instead of navigating up.
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
            actionBar.setDisplayHomeAsUpEnabled(true);

            mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

            NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
            navigationView.setNavigationItemSelectedListener(this);

            // replace, not add, so container_body holds exactly one fragment. The same transaction
            // shape is reused by the drawer's home item.
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container_body, new RedHomeFragment(), null)
                    .commit();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // The tapped item is marked checked and the drawer is closed before any action, so every
        // branch below runs with the drawer shut.
        menuItem.setChecked(true);
        mDrawerLayout.closeDrawers();

        switch (menuItem.getItemId()) {
            case R.id.navigation_item_home:
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container_body, new RedHomeFragment(), null)
                        .commit();
                return true;

            case R.id.navigation_item_past_estimates:
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container_body, new RecentSearchFragment(), null)
                        .commit();

                return true;

            case R.id.navigation_item_notification:
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container_body, new NotificationFragment(), null)
                        .commit();
                return true;

            case R.id.navigation_item_rate_us:
                new RateUsDialog(this).show();
                return true;

            case R.id.navigation_item_how_we_calculate:
                // This item only echoes its own title as a short toast.
                Toast.makeText(this, menuItem.getTitle(), Toast.LENGTH_SHORT).show();
                return true;

            case R.id.navigation_item_share_app:
                // Shown through the framework fragment manager, unlike the fragments above, which
                // go through the support manager.
                new ShareDialogFragment().show(getFragmentManager(), null);
                return true;

            case R.id.navigation_item_exp_localities:
                startActivity(new Intent(RedHomeActivity1.this, SeeAllLocalitiesActivity.class));

                return true;

            case R.id.navigation_item_exp_projects:
                startActivity(new Intent(RedHomeActivity1.this, SeeAllProjectActivity.class));
                return true;

        }

        // Ids not listed above still report the selection as handled, so the tapped item stays
        // checked.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Only the home/up icon is handled here. Any other item falls through to the
                // superclass.
                mDrawerLayout.openDrawer(Gravity.START);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Lets code outside the toolbar open the same drawer. Like the toolbar path, it needs
     * mDrawerLayout from the normal onCreate branch.
     */
    public void openDrawer() {
        mDrawerLayout.openDrawer(Gravity.START);
    }
}
