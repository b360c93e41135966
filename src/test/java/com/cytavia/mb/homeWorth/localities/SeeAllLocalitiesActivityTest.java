/*
 * Robolectric tests cover the Explore Localities flow: the locality list for a city, a locality's
 * property types and prices, a type's units, and the estimate a unit opens. They also cover the
 * locality filter, by property type and by picked locations. Listing, clicking, filtering and
 * settling reuse the static helpers of SeeAllProjectActivityTest. The h1200dp qualifier gives a
 * tall screen, so every item in a list gets a laid-out child, which settleGrid relies on. Before
 * each test the city is set to Mumbai ("4320") and the LocalityFilterBean singleton is dropped, so
 * a filter set in one test does not carry over.
 */
package com.cytavia.mb.homeWorth.localities;

import static com.cytavia.mb.homeWorth.projects.SeeAllProjectActivityTest.apply;
import static com.cytavia.mb.homeWorth.projects.SeeAllProjectActivityTest.click;
import static com.cytavia.mb.homeWorth.projects.SeeAllProjectActivityTest.names;
import static com.cytavia.mb.homeWorth.projects.SeeAllProjectActivityTest.openFilter;
import static com.cytavia.mb.homeWorth.projects.SeeAllProjectActivityTest.pickLocation;
import static com.cytavia.mb.homeWorth.projects.SeeAllProjectActivityTest.settle;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytavia.mb.homeWorth.Portal;
import com.cytavia.mb.homeWorth.R;
import com.cytavia.mb.homeWorth.activity.SideMenuScreensTest;
import com.cytavia.mb.homeWorth.estimate.EstimateModel;
import com.cytavia.mb.homeWorth.estimate.RedEstimateActivity;
import com.cytavia.mb.homeWorth.model.LocalityFilterBean;
import com.cytavia.mb.homeWorth.model.LocalityPropertyTypeList;
import com.cytavia.mb.homeWorth.projects.ProjectListingActivity;
import com.cytavia.mb.homeWorth.sharedpreference.HWSharedPreference;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** Explore Localities, property types and units. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class SeeAllLocalitiesActivityTest {

    /**
     * The expected Mumbai localities, in the order the list shows them.
     */
    private static final List<String> MUMBAI = asList("Powai", "Andheri West", "Bandra West", "Lokhandwala",
            "Juhu", "Four Bungalows");

    @BeforeClass
    public static void startPortal() {
        Portal.start();
    }

    @Before
    public void mumbai() {
        new HWSharedPreference(RuntimeEnvironment.getApplication()).setData("ct", "4320");
        // The filter is a singleton, so it is dropped here to start each test unfiltered.
        LocalityFilterBean.deleteInstance();
    }

    /** Opens the screen as the side menu does, or with the city of a notification. */
    private static SeeAllLocalitiesActivity open(String cityId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeeAllLocalitiesActivity.class);
        // A null city opens the screen as the side menu does; otherwise "from" = 100 and "city_id"
        // are added, as a notification would send them.
        if (cityId != null) {
            intent.putExtra("from", 100).putExtra("city_id", cityId);
        }
        SeeAllLocalitiesActivity activity = Robolectric.buildActivity(SeeAllLocalitiesActivity.class, intent).setup().get();
        settle(activity);
        return activity;
    }

    private static void settleGrid(RecyclerView grid) {
        // The wait ends only when the child count equals the item count, i.e. every item has been
        // laid out.
        Portal.idleUntil(() -> grid.getAdapter() != null && grid.getChildCount() == grid.getAdapter().getItemCount());
    }

    @Test
    public void exploreLocalitiesListsTheCityAndALocalityOpensItsPropertyTypes() {
        // The first opening goes through the side menu, using the helper from SideMenuScreensTest.
        SeeAllLocalitiesActivity explore = SideMenuScreensTest.tapMenuItem("Explore Localities", SeeAllLocalitiesActivity.class);
        settle(explore);
        assertEquals(MUMBAI, names(explore, R.id.tv_laocality_name));
        // City "2624" is expected to list the three New Delhi localities.
        SeeAllLocalitiesActivity activity = open("2624");
        assertEquals(asList("Dwarka", "Vasant Kunj", "Rohini"), names(activity, R.id.tv_laocality_name));

        // The click on the row at index 1 (Vasant Kunj) returns the intent it started.
        Intent types = click(activity, 1, R.id.cardlist_item);
        assertEquals(PropertyTypeActivity.class.getName(), types.getComponent().getClassName());
        assertEquals("L108", types.getStringExtra("locid"));
        assertEquals("Vasant Kunj", types.getStringExtra("localityName"));
        // The intent carries the locality's three property types, serialized.
        assertEquals(3, ((LocalityPropertyTypeList) types.getSerializableExtra("propertyLisiting")).getResult().size());

        // A locality without a type under the filter set meanwhile opens the locality message.
        LocalityFilterBean.getInstance(activity).setPropertytype("10000");
        // The same card, clicked again under the new filter, now opens LocalityNSRActivity and
        // still passes locid L108.
        Intent message = click(activity, 1, R.id.cardlist_item);
        assertEquals(LocalityNSRActivity.class.getName(), message.getComponent().getClassName());
        assertEquals("L108", message.getStringExtra("locid"));
    }

    @Test
    public void propertyTypesShowTheirPricesAndATypesUnitOpensItsEstimate() {
        new HWSharedPreference(RuntimeEnvironment.getApplication()).setData("email", "locality-units@test");
        // Row 4 of the Mumbai list is Juhu; its intent builds PropertyTypeActivity directly.
        Intent intent = click(open(null), 4, R.id.cardlist_item);
        PropertyTypeActivity types = Robolectric.buildActivity(PropertyTypeActivity.class, intent).setup().get();
        RecyclerView grid = types.findViewById(R.id.recycler_property_type);
        settleGrid(grid);
        assertEquals("House/Villa", ((TextView) grid.getChildAt(1).findViewById(R.id.tv_prop_type)).getText().toString());
        // The price shows as a range with the rupee sign in front.
        assertEquals("\u20b9 12.1 Cr - 17.64 Cr", ((TextView) grid.getChildAt(1).findViewById(R.id.tv_price)).getText().toString());

        grid.getChildAt(1).findViewById(R.id.cardlist_item).performClick();
        // Clicking a type starts the unit listing, which the test then builds as its own activity.
        Intent listing = shadowOf(types).getNextStartedActivity();
        assertEquals(ProjectListingActivity.class.getName(), listing.getComponent().getClassName());
        ProjectListingActivity units = Robolectric.buildActivity(ProjectListingActivity.class, listing).setup().get();
        RecyclerView unitGrid = units.findViewById(R.id.recycler_project_listing);
        settleGrid(unitGrid);
        assertEquals("Units in Juhu", ((TextView) units.findViewById(R.id.txt_unit_name)).getText().toString());
        assertEquals("4 BHK - 3500 Sqft", ((TextView) unitGrid.getChildAt(1).findViewById(R.id.tv_home_prop_type)).getText().toString());

        unitGrid.getChildAt(1).findViewById(R.id.cardlist_item).performClick();
        Portal.idleUntil(() -> shadowOf(units).peekNextStartedActivity() != null);
        Intent estimate = shadowOf(units).getNextStartedActivity();
        assertEquals(RedEstimateActivity.class.getName(), estimate.getComponent().getClassName());
        // The estimate intent carries an EstimateModel that holds the locality and type chosen
        // along the way.
        EstimateModel model = (EstimateModel) estimate.getSerializableExtra("EstimateModel");
        assertEquals("Juhu", model.getLocality());
        assertEquals("House/Villa", model.getPropType());
    }

    @Test
    public void theLocalityFilterNarrowsByTypeAndLocationAndAResetThenANewChoiceApplies() {
        SeeAllLocalitiesActivity activity = open(null);
        Dialog filter = openFilter(activity);
        ((CheckBox) filter.findViewById(R.id.radio_house_villa)).setChecked(true);
        assertEquals(asList("Bandra West", "Juhu"), apply(activity, filter, R.id.tv_laocality_name));

        filter = openFilter(activity);
        // txt_location opens the locality picker, and pickLocation answers it with Juhu.
        filter.findViewById(R.id.txt_location).performClick();
        pickLocation(activity, "Juhu");
        assertEquals(asList("Juhu"), apply(activity, filter, R.id.tv_laocality_name));

        filter = openFilter(activity);
        // Reset clears the type and the location chosen before, so only the new Powai pick
        // applies.
        filter.findViewById(R.id.txt_reset).performClick();
        filter.findViewById(R.id.tv_addmore).performClick();
        pickLocation(activity, "Powai");
        // Add more, then a cancelled picker, keeps the add more link.
        filter.findViewById(R.id.tv_addmore).performClick();
        // The picker started by "add more" gets RESULT_CANCELED with no data.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNotNull(filter.findViewById(R.id.tv_addmore));
        assertEquals(asList("Powai"), apply(activity, filter, R.id.tv_laocality_name));
    }
}
