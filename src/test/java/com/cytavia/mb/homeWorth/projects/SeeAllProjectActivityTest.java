/*
 * Tests the Explore Projects list, its filter dialog, paging, and the unit screens it leads to,
 * all fed by the local Portal server for city 4320. Before each test the "ct" preference is set
 * and the ProjectFilterBean singleton is deleted. Because the singleton is shared, whatever a test
 * sets on it reaches every screen opened afterwards. The public helpers open, settle, read, click
 * and filter the list; they only see laid-out rows, hence the tall-screen qualifier.
 */
package com.cytavia.mb.homeWorth.projects;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.cytavia.mb.homeWorth.Portal;
import com.cytavia.mb.homeWorth.R;
import com.cytavia.mb.homeWorth.activity.SideMenuScreensTest;
import com.cytavia.mb.homeWorth.autosuggest.HWAutoSuggestActivity;
import com.cytavia.mb.homeWorth.home.RedHomeActivity;
import com.cytavia.mb.homeWorth.localities.LocalityNSRActivity;
import com.cytavia.mb.homeWorth.localities.PropertyTypeActivity;
import com.cytavia.mb.homeWorth.model.HighDemendItem;
import com.cytavia.mb.homeWorth.model.LocalityPropertyTypeList;
import com.cytavia.mb.homeWorth.model.ProjectFilterBean;
import com.cytavia.mb.homeWorth.model.ProjectUnitItem;
import com.cytavia.mb.homeWorth.rangeseekbar.RangeSeekBar;
import com.cytavia.mb.homeWorth.sharedpreference.HWSharedPreference;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Explore Projects and its filter. The tall screen shows every row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class SeeAllProjectActivityTest {

    /**
     * The unfiltered list for city 4320, in the order the portal returns it.
     */
    static final List<String> MUMBAI = asList("Lakeview Towers", "Sea Breeze Residency",
            "Lokhandwala Heights", "Juhu Palms", "Bandstand Court");

    @BeforeClass
    public static void startPortal() {
        Portal.start();
    }

    @Before
    public void mumbai() {
        // Sets the city and drops any filter left by an earlier test.
        new HWSharedPreference(RuntimeEnvironment.getApplication()).setData("ct", "4320");
        ProjectFilterBean.deleteInstance();
    }

    /** Opens the screen with no extras, as the side menu does, and waits for the list to settle. */
    public static SeeAllProjectActivity open() {
        SeeAllProjectActivity activity = Robolectric.buildActivity(SeeAllProjectActivity.class).setup().get();
        settle(activity);
        return activity;
    }

    /** Waits until every row of the list is laid out and no load-more row is left. */
    public static void settle(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_see_all);
        RecyclerView.Adapter<?> rows = list.getAdapter();
        // Settled means three things: there are items, each item has a laid-out child, and the
        // last item is a normal row rather than a load-more row.
        Portal.idleUntil(() -> rows.getItemCount() > 0 && list.getChildCount() == rows.getItemCount()
                && rows.getItemViewType(rows.getItemCount() - 1) == SeeAllProjectAdapter.VIEW_TYPES.NORMAL_VIEW);
    }

    /**
     * Reads only the children that are laid out, so a screen too short for every row returns fewer
     * names.
     */
    public static List<String> names(Activity activity, int textId) {
        ViewGroup list = activity.findViewById(R.id.recycler_see_all);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return names;
    }

    /** Clicks a row's card and returns the screen it opened. */
    public static Intent click(Activity activity, int row, int cardId) {
        ((RecyclerView) activity.findViewById(R.id.recycler_see_all)).getChildAt(row).findViewById(cardId).performClick();
        // Some rows fetch data before they start a screen, so this waits for a started activity.
        Portal.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    public static Dialog openFilter(Activity activity) {
        activity.findViewById(R.id.txt_filter).performClick();
        // The filter is a framework DialogFragment tagged "filter", and its dialog is what the
        // controls are looked up in.
        Portal.idleUntil(() -> activity.getFragmentManager().findFragmentByTag("filter") != null);
        return ((DialogFragment) activity.getFragmentManager().findFragmentByTag("filter")).getDialog();
    }

    /** Clicks Apply and waits for the reloaded list. */
    public static List<String> apply(Activity activity, Dialog filter, int textId) {
        filter.findViewById(R.id.txt_apply).performClick();
        // Apply reloads the list, so names are read only after it settles again.
        settle(activity);
        return names(activity, textId);
    }

    /** Picks the first suggestion for the keyword in the autosuggest screen the filter opened. */
    public static void pickLocation(Activity activity, String keyword) {
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        // 3 is the openfrom value the autosuggest screen gets when the filter starts it.
        assertEquals(3, started.getIntExtra("openfrom", 0));
        HWAutoSuggestActivity suggest = Robolectric.buildActivity(HWAutoSuggestActivity.class, started).setup().get();
        ((EditText) suggest.findViewById(R.id.edittext_auto_suggest)).setText(keyword);
        RecyclerView rows = suggest.findViewById(R.id.suggestion_recyler_view);
        Portal.idleUntil(() -> rows.getChildCount() > 0);
        rows.getChildAt(0).findViewById(R.id.autosuggest_row_container).performClick();
        // Hands the autosuggest result back to the list screen, as the system would on return.
        shadowOf(activity).receiveResult(started, shadowOf(suggest).getResultCode(), shadowOf(suggest).getResultIntent());
    }

    /** Drags a thumb of the slider from one budget step to another. */
    private static void drag(View bar, int from, int to) {
        // A 12 dp margin at each end and 16 equal steps between. Example: width 400 px at density
        // 1 gives radius 12 and step (400 − 24) / 16 = 23.5, so step 12 is at x = 12 + 282 = 294.
        float radius = 12 * bar.getResources().getDisplayMetrics().density;
        float step = (bar.getWidth() - 2 * radius) / 16;
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            // Down lands on the start step; move and up land on the target step, with all three
            // sharing one timestamp.
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], radius + step * (i == 0 ? from : to), bar.getHeight() / 2f, 0));
        }
    }

    @Test
    public void exploreProjectsListsTheCityAndAProjectOpensItsPropertyTypes() {
        // Reached through the side menu, which opens the screen with no extras.
        SeeAllProjectActivity activity = SideMenuScreensTest.tapMenuItem("Explore Projects", SeeAllProjectActivity.class);
        settle(activity);
        assertEquals(MUMBAI, names(activity, R.id.txt_project));

        // Row 3 is Juhu Palms, whose id is P203 and which has two property types.
        Intent types = click(activity, 3, R.id.data);
        assertEquals(PropertyTypeActivity.class.getName(), types.getComponent().getClassName());
        assertEquals("P203", types.getStringExtra("locid"));
        assertEquals("Juhu Palms", types.getStringExtra("localityName"));
        assertEquals(2, ((LocalityPropertyTypeList) types.getSerializableExtra("propertyLisiting")).getResult().size());

        // A project without a type under the filter set meanwhile opens the locality message.
        ProjectFilterBean.getInstance(activity).setPropertytype("10000");
        Intent message = click(activity, 3, R.id.data);
        assertEquals(LocalityNSRActivity.class.getName(), message.getComponent().getClassName());
        assertEquals("P203", message.getStringExtra("locid"));
    }

    @Test
    public void filtersNarrowTheListResetClearsThemAndTheyLastUntilHome() {
        SeeAllProjectActivity activity = open();
        Dialog filter = openFilter(activity);
        ((CheckBox) filter.findViewById(R.id.radio_house_villa)).setChecked(true);
        assertEquals(asList("Juhu Palms"), apply(activity, filter, R.id.txt_project));

        filter = openFilter(activity);
        // The dialog is rebuilt from the shared filter, so the earlier choice is still checked.
        assertTrue(((CheckBox) filter.findViewById(R.id.radio_house_villa)).isChecked());
        // Reset clears the villa choice, so only the location picked next applies.
        filter.findViewById(R.id.txt_reset).performClick();
        filter.findViewById(R.id.ll_location).performClick();
        pickLocation(activity, "Andheri");
        assertEquals(asList("Sea Breeze Residency"), apply(activity, filter, R.id.txt_project));

        filter = openFilter(activity);
        filter.findViewById(R.id.txt_reset).performClick();
        ((CheckBox) filter.findViewById(R.id.radio_flat)).setChecked(true);
        ((CheckBox) filter.findViewById(R.id.bhk_2)).setChecked(true);
        // Flats with two bedrooms give the first four projects.
        assertEquals(MUMBAI.subList(0, 4), apply(activity, filter, R.id.txt_project));

        filter = openFilter(activity);
        View bar = ((ViewGroup) filter.findViewById(R.id.ll_seekBar)).getChildAt(0);
        assertTrue(bar instanceof RangeSeekBar);
        // The minimum thumb moves from step 0 to 12 and the maximum from 16 to 13. The labels that
        // follow show what those steps read as.
        drag(bar, 0, 12);
        drag(bar, 16, 13);
        assertEquals("2Cr", ((TextView) filter.findViewById(R.id.txt_min)).getText().toString());
        assertEquals("3Cr", ((TextView) filter.findViewById(R.id.txt_max)).getText().toString());
        assertEquals(MUMBAI.subList(0, 3), apply(activity, filter, R.id.txt_project));

        // A fresh list keeps the filter, while building the home screen clears it, so the next
        // list is unfiltered.
        assertEquals(MUMBAI.subList(0, 3), names(open(), R.id.txt_project));
        Robolectric.buildActivity(RedHomeActivity.class).setup();
        assertEquals(MUMBAI, names(open(), R.id.txt_project));
    }

    @Test
    @Config(qualifiers = "h470dp")
    public void theLastRowLoadsTheNextPageBehindALoadMoreRowAndAnEmptyPageEndsTheList() {
        RecyclerView list = Robolectric.buildActivity(SeeAllProjectActivity.class).setup().get().findViewById(R.id.recycler_see_all);
        RecyclerView.Adapter<?> rows = list.getAdapter();
        Portal.idleUntil(() -> rows.getItemCount() == 5 && list.getChildCount() > 0);
        assertTrue(list.getChildCount() < 5);
        List<Integer> counts = new ArrayList<>();
        // Records the item count each time the adapter reports a full change.
        rows.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                counts.add(rows.getItemCount());
            }
        });
        list.scrollToPosition(4);
        Portal.idleUntil(() -> counts.size() == 2);
        // 6 is the load-more row being added and 5 is that row removed after an empty page, which
        // leaves five normal rows.
        assertEquals(asList(6, 5), counts);
        assertEquals(SeeAllProjectAdapter.VIEW_TYPES.NORMAL_VIEW, rows.getItemViewType(4));

        // Scrolling back to the top and down again must load no further page once an empty page
        // has ended the list.
        list.scrollToPosition(0);
        Portal.idleUntil(() -> list.getChildAt(0).getTop() >= 0);
        list.scrollToPosition(4);
        Portal.idleUntil(() -> list.getChildAt(list.getChildCount() - 1).getBottom() <= list.getHeight());
        assertEquals(2, counts.size());
    }

    @Test
    public void aOneTypeProjectListsItsUnitsAtOnceUnderTheFiltersBedroomsAndBudget() {
        ProjectFilterBean filter = ProjectFilterBean.getInstance(RuntimeEnvironment.getApplication());
        // Two bedroom ids and budget steps 11 to 13, so only the first three projects qualify.
        filter.setBhk("11701,11702");
        filter.setMinPos(11);
        filter.setMaxPos(13);
        SeeAllProjectActivity activity = open();
        assertEquals(asList("Lakeview Towers", "Sea Breeze Residency", "Lokhandwala Heights"), names(activity, R.id.txt_project));

        Intent intent = click(activity, 1, R.id.data);
        PropertyTypeActivity types = Robolectric.buildActivity(PropertyTypeActivity.class, intent).setup().get();
        RecyclerView units = types.findViewById(R.id.recycler_project_listing);
        Portal.idleUntil(() -> units.getAdapter() != null && units.getChildCount() == units.getAdapter().getItemCount());
        // The filter reaches the unit screen too, so exactly one unit matches.
        assertEquals(1, units.getChildCount());
        assertEquals("2 BHK - 1050 Sqft", ((TextView) units.getChildAt(0).findViewById(R.id.tv_home_prop_type)).getText().toString());
    }

    /** Opens the flats of Sea Breeze Residency as a tap on that type in the project flow does. */
    private static ProjectListingActivity seaBreezeFlats() {
        // locIDName packs the project id and name as "id====name".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectListingActivity.class)
                .putExtra("locIDName", "P201====Sea Breeze Residency").putExtra("propType", "10002").putExtra("fromProject", true);
        return Robolectric.buildActivity(ProjectListingActivity.class, intent).setup().get();
    }

    private static void settleGrid(RecyclerView grid) {
        Portal.idleUntil(() -> grid.getAdapter() != null && grid.getChildCount() == grid.getAdapter().getItemCount());
    }

    @Test
    public void aBudgetFromTheFirstStepStillSendsItsMaximum() {
        // Only the maximum is moved off its default; the request must still carry it when the
        // minimum sits at the first step.
        ProjectFilterBean.getInstance(RuntimeEnvironment.getApplication()).setMaxPos(12);
        SeeAllProjectActivity activity = open();
        assertEquals(asList("Lakeview Towers", "Sea Breeze Residency"), names(activity, R.id.txt_project));

        PropertyTypeActivity types = Robolectric.buildActivity(PropertyTypeActivity.class, click(activity, 1, R.id.data)).setup().get();
        RecyclerView units = types.findViewById(R.id.recycler_project_listing);
        settleGrid(units);
        assertEquals(1, units.getChildCount());

        RecyclerView grid = seaBreezeFlats().findViewById(R.id.recycler_project_listing);
        settleGrid(grid);
        // The flat screen opened directly applies the same maximum and shows one unit.
        assertEquals(1, grid.getChildCount());
    }

    @Test
    public void withoutNetworkTheUnitScreenTakesDownItsProgressDialog() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, so the screen has to take down its progress dialog without making a
        // request.
        shadowOf(cm).setActiveNetworkInfo(null);
        seaBreezeFlats();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aReusedRowShowsTheFieldsPictureAndPriceOfItsNewItemOnly() {
        SeeAllProjectActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.recycler_see_all);
        Gson gson = new Gson();
        // An empty item and a full item are bound one after the other into the same row view, as a
        // recycled row would be.
        SeeAllProjectAdapter projects = new SeeAllProjectAdapter(activity, new ArrayList<>(asList(new HighDemendItem(),
                gson.fromJson("{pname:'Sea Breeze Residency',lname:'Andheri West',bd:'2',prcrng:'2 Cr',imgUrl:'http://127.0.0.1:1/a.png'}", HighDemendItem.class))));
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        projects.onBindViewHolder(row, 0);
        projects.onBindViewHolder(row, 1);
        for (int id : new int[]{R.id.txt_project, R.id.txt_locality_name, R.id.txt_prop_type, R.id.txt_price}) {
            // The full item's fields must show even though the empty one was bound first.
            assertEquals(View.VISIBLE, row.itemView.findViewById(id).getVisibility());
        }
        projects.onBindViewHolder(row, 0);
        // Binding the empty item again must show the placeholder image rather than the previous
        // picture.
        assertEquals(R.drawable.no_image_long, shadowOf(((ImageView) row.itemView.findViewById(R.id.img_pro)).getDrawable()).getCreatedFromResId());

        ProjectListingAdapter units = new ProjectListingAdapter(activity, new ArrayList<>(asList(
                gson.fromJson("{bd:'2',area:'1050',prcrng:'2.72 Cr'}", ProjectUnitItem.class), new ProjectUnitItem())), 1);
        // The live list is only the parent for inflating the card; the adapter does not attach to
        // it.
        ProjectListingAdapter.ProjectListHolder card = units.onCreateViewHolder(list, 0);
        units.onBindViewHolder(card, 0);
        units.onBindViewHolder(card, 1);
        // The empty unit must clear the price left in the card by the full unit.
        assertEquals("", ((TextView) card.itemView.findViewById(R.id.tv_home_price)).getText().toString());
    }
}
