/*
 * Drives the property form through PropDetailActivityTest's helpers and builds a
 * RedEstimateActivity from the submitted intent. It then checks what the estimate screen shows:
 * the price range and its accuracy popup, the breakdown dialog, the trend chart, sale and rent
 * listings, nearby projects and localities, and the recent-search row it stores. Each test builds
 * the form and submits it, reads the EstimateModel extra from the returned intent when it needs
 * raw figures, and builds the screen from that same intent. Content that arrives later is awaited
 * with Portal.idleUntil before asserting. Edit tests follow the screen back to the form, either as
 * an activity result with code 3002 or as a newly started form.
 */
package com.cytavia.mb.homeWorth.estimate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cytavia.mb.homeWorth.Portal;
import com.cytavia.mb.homeWorth.R;
import com.cytavia.mb.homeWorth.model.ProjectFilterBean;
import com.cytavia.mb.homeWorth.propertyform.PropDetailActivity;
import com.cytavia.mb.homeWorth.propertyform.PropDetailActivityTest;
import com.cytavia.mb.homeWorth.recentsearch.RecentSearchBean;
import com.cytavia.mb.homeWorth.recentsearch.RecentSearchTable;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RedEstimateActivityTest {

    /**
     * Runs once before any test of the class, ahead of every form submission and screen load
     * below.
     */
    @BeforeClass
    public static void startPortal() {
        Portal.start();
    }

    /** A 2 BHK flat of 1000 sq-ft on the 2nd floor with two parkings in Andheri West, filled in the form. */
    private static PropDetailActivity filledForm(String email) {
        // Each test passes its own email. The form opens on locality L101 for a Flat, then one
        // click each picks 2 BHK and adds an open and a covered parking, which is where the stored
        // search's "2 Parking" comes from. Callers may overwrite the area afterwards, as the
        // unit-range test does with 360.
        PropDetailActivity form = PropDetailActivityTest.form(email, "Locality", "L101", "Flat");
        PropDetailActivityTest.click(form, R.id.bhk_2, R.id.open_park_add, R.id.cover_park_add);
        ((EditText) form.findViewById(R.id.super_area_edit)).setText("1000");
        ((EditText) form.findViewById(R.id.floor_editbox)).setText("2");
        return form;
    }

    private static String text(View parent, int id) {
        // Throws ClassCastException if the id is not a TextView and NullPointerException if the
        // parent has no view with that id, so a missing field fails the test at once.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Binds the adapter's row at position as the list would. */
    @SuppressWarnings("unchecked")
    static View row(RecyclerView list, int position) {
        // View type 0 is used for every position and the holder is never attached to the list, so
        // this reads only what the adapter's bind step writes into a type-0 row; the unchecked
        // cast of the adapter is why the method suppresses the warning.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void aBudgetFromTheFirstStepNarrowsTheNearbyProjects() throws Exception {
        // The filter is a process-wide instance, so its max position of 13 is set before the form
        // is submitted and removed in the finally block, which keeps it out of the other tests
        // even when an assertion fails.
        ProjectFilterBean.getInstance(RuntimeEnvironment.getApplication()).setMaxPos(13);
        try {
            Intent intent = PropDetailActivityTest.submit(filledForm("budget@test"));
            RedEstimateActivity screen = Robolectric.buildActivity(RedEstimateActivity.class, intent).setup().get();
            View loading = screen.findViewById(R.id.progress_bar);
            // The visibility checks below only mean something once loading has finished, which the
            // hidden progress bar marks.
            Portal.idleUntil(() -> loading.getVisibility() == View.GONE);
            // Up to 3 Cr, the five nearby projects of the estimate screen's test come down to three cards.
            assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_grid_data).getVisibility());
            // The grid shows the narrowed cards, while the pager that holds the five projects when
            // no budget is set stays hidden.
            assertEquals(View.GONE, screen.findViewById(R.id.high_demand_viewpager).getVisibility());
        } finally {
            ProjectFilterBean.deleteInstance();
        }
    }

    @Test
    public void estimateScreenShowsWhatTheServerComputedAndStoresTheSearch() throws Exception {
        Intent intent = PropDetailActivityTest.submit(filledForm("screen@test"));
        RedEstimateActivity screen = Robolectric.buildActivity(RedEstimateActivity.class, intent).setup().get();
        RecyclerView sale = screen.findViewById(R.id.recycler_sale), rent = screen.findViewById(R.id.recycler_rent);
        RecyclerView nearbyLocalities = screen.findViewById(R.id.recycler_view_top_loalities);
        RecyclerView subLocalities = screen.findViewById(R.id.recycler_sub_loc);
        ViewPager nearbyProjects = screen.findViewById(R.id.high_demand_viewpager);
        // The four adapters are attached at different times after setup, so the test waits until
        // all are present before reading any of them.
        Portal.idleUntil(() -> sale.getAdapter() != null && nearbyLocalities.getAdapter() != null
                && subLocalities.getAdapter() != null && nearbyProjects.getAdapter() != null);
        // The decor view lets the text helper find views anywhere in the window.
        View root = screen.getWindow().getDecorView();

        // The range is ±5% around a 2.6 Cr midpoint: 2.6 × 0.95 = 2.47 and 2.6 × 1.05 = 2.73,
        // matching the variance line below.
        assertEquals("\u20b9 2.47 - 2.73 Cr", text(root, R.id.txt_estimated_price));
        assertEquals("\u00b15% variance", text(root, R.id.txt_estimated_accuracy1));
        // Clicking the accuracy text opens a popup window rather than a dialog, so its text is
        // read from the application's latest popup.
        screen.findViewById(R.id.txt_estimated_accuracy1).performClick();
        assertTrue(text(shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView(), R.id.txt_accuracy_des)
                .startsWith("Estimated from 3 unit configurations and 3 sale listings of Flat in Andheri West"));
        // Growth and trend code share the 7.6 figure; the trend code carries a sign and has no
        // space before the percent.
        assertEquals("7.6 %", text(root, R.id.txt_growth));
        assertEquals("7.3 %", text(root, R.id.txt_expgrowth));
        assertEquals("High", text(root, R.id.txt_est_demand_sale));
        assertEquals("+7.6%", text(root, R.id.txt_trend_code));

        // The breakdown opens as a dialog. Its parts add up to 2.45 Cr + 2.45 Lac + 12.5 Lac =
        // 259.95 Lac, which is shown as the 2.6 Cr total.
        screen.findViewById(R.id.img_price_bifurcation).performClick();
        View breakdown = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("\u20b9 2.45 Cr", text(breakdown, R.id.txt_ibasic_price));
        assertEquals("\u20b9 2.45 Lac", text(breakdown, R.id.txt_ifloorplc));
        assertEquals("\u20b9 12.5 Lac", text(breakdown, R.id.txt_iopenCarparking));
        // The form set no corner or facing option, and this row is expected hidden.
        assertEquals(View.GONE, breakdown.findViewById(R.id.ll_icorner_facingplc).getVisibility());
        assertEquals("\u20b9 2.6 Cr", text(breakdown, R.id.txt_iAll_InclusivePrice));
        // The rows checked are the siblings of the basic price row.
        ViewGroup rows = (ViewGroup) breakdown.findViewById(R.id.ll_ibasic_price).getParent();
        for (int i = 0; i < rows.getChildCount(); i++) { // no row shows without its value
            View row = rows.getChildAt(i);
            // Only visible ViewGroup rows with an id are checked, and each row's value is expected
            // in its second child; an empty value there fails the test.
            if (row.getId() != View.NO_ID && row instanceof ViewGroup && row.getVisibility() == View.VISIBLE) {
                assertNotEquals("", ((TextView) ((ViewGroup) row).getChildAt(1)).getText().toString());
            }
        }

        // The chart's data is read through reflection from the field named data declared on
        // LineChart; setAccessible lets the test read it whatever its visibility.
        Field chartData = LineChart.class.getDeclaredField("data");
        chartData.setAccessible(true);
        LineData trend = (LineData) chartData.get(screen.findViewById(R.id.chart1));
        // There are thirteen x labels, and the last point, at index 12, carries 24500.
        assertEquals(13, trend.getXVals().size());
        assertEquals("Jul/2025", trend.getXVals().get(12));
        assertEquals(24500f, trend.getDataSet().getEntries().get(12).getVal(), 0);

        assertEquals("3 Properties for Sale in Andheri West", text(root, R.id.txt_psale_title));
        // The count in the title and the sale adapter's count agree at three.
        assertEquals(3, sale.getAdapter().getItemCount());
        // Each row call binds a new holder, so the two reads here bind position 0 twice.
        assertEquals("\u20b9 1.65 Cr", text(row(sale, 0), R.id.price));
        assertEquals("620 Sqft", text(row(sale, 0), R.id.area));
        assertEquals(2, rent.getAdapter().getItemCount());
        assertEquals("\u20b9 44.5 Thousand", text(row(rent, 0), R.id.price));

        // instantiateItem builds the first page inside the pager and returns it as a View, which
        // holds the nearest project.
        assertEquals(5, nearbyProjects.getAdapter().getCount());
        View nearest = (View) nearbyProjects.getAdapter().instantiateItem(nearbyProjects, 0);
        assertEquals("Sea Breeze Residency", text(nearest, R.id.txt_project_name));
        assertEquals("Lokhandwala", text(row(nearbyLocalities, 0), R.id.tv_home_laocality_name));
        assertEquals(2, subLocalities.getAdapter().getItemCount());
        assertEquals("Lokhandwala", text(row(subLocalities, 0), R.id.tv_laocality_name));

        // The search just made is the second stored row, at index 1. Its price keeps the range
        // without the rupee sign.
        List<RecentSearchBean> recent = new RecentSearchTable(screen).getRecentSearch();
        assertEquals(2, recent.size());
        assertEquals("Andheri West", recent.get(1).getEntityName());
        assertEquals("2.47 - 2.73 Cr", recent.get(1).getPrice());
        assertEquals("2 Parking", recent.get(1).getParking());
    }

    @Test
    public void aRangeAcrossLacAndCroreKeepsBothUnitsInTheBreakdownAndTheStoredSearch() {
        // Overwrites the 1000 sq-ft area from filledForm with 360 before submitting, which makes
        // the range straddle the lac and crore units.
        PropDetailActivity form = filledForm("units@test");
        ((EditText) form.findViewById(R.id.super_area_edit)).setText("360");
        Intent intent = PropDetailActivityTest.submit(form);
        RedEstimateActivity screen = Robolectric.buildActivity(RedEstimateActivity.class, intent).setup().get();
        EstimateModel model = (EstimateModel) intent.getSerializableExtra("EstimateModel");
        String range = model.getEstMinPrc() + " - " + model.getEstMaxPrc();
        // The range itself is the failure message, so a mismatch shows the actual text. Each side
        // is one token followed by its unit.
        assertTrue(range, range.matches("\\S+ Lac - \\S+ Cr"));

        // The same range text must appear in three places: on the screen and in the breakdown
        // dialog with the rupee sign, and in the stored search without it.
        assertEquals("\u20b9 " + range, text(screen.getWindow().getDecorView(), R.id.txt_estimated_price));
        screen.findViewById(R.id.img_price_bifurcation).performClick();
        assertEquals("\u20b9 " + range, text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txt_price_est));
        assertEquals(range, new RecentSearchTable(screen).getRecentSearch().get(1).getPrice());
    }

    @Test
    public void aMinimumBelowAThousandRupeesShowsWithoutAUnit() {
        // No parking, floor or budget is set and the area is 0.04 sq-ft, so the minimum falls
        // below a thousand rupees and carries no unit while the maximum is in Thousand.
        PropDetailActivity form = PropDetailActivityTest.form("tiny@test", "Locality", "L101", "Flat");
        PropDetailActivityTest.click(form, R.id.bhk_2);
        ((EditText) form.findViewById(R.id.super_area_edit)).setText("0.04");
        Intent intent = PropDetailActivityTest.submit(form);
        EstimateModel model = (EstimateModel) intent.getSerializableExtra("EstimateModel");
        String range = model.getEstMinPrc() + " - " + model.getEstMaxPrc();
        assertTrue(range, range.matches("\\S+ - \\S+ Thousand"));

        RedEstimateActivity screen = Robolectric.buildActivity(RedEstimateActivity.class, intent).setup().get();
        assertEquals("\u20b9 " + range, text(screen.getWindow().getDecorView(), R.id.txt_estimated_price));
    }

    @Test
    public void pastSearchesSortThousandsAsHundredthsOfALac() {
        // Read as hundredths of a lac, 150 Thousands is 1.5 Lacs against 1 Lacs. compare is called
        // on one model with both and must return -1 for this pair.
        PastSearchModel thousands = new PastSearchModel(), lac = new PastSearchModel();
        thousands.setPrice("150 Thousands");
        lac.setPrice("1 Lacs");
        assertEquals(-1, thousands.compare(thousands, lac));
    }

    @Test
    public void editReturnsToTheFilledFormAndANewEstimateFollows() {
        PropDetailActivity form = filledForm("edit@test");
        Intent first = PropDetailActivityTest.submit(form);
        RedEstimateActivity screen = Robolectric.buildActivity(RedEstimateActivity.class, first).setup().get();

        // A screen opened from the form finishes on edit with result code 3002; passing its result
        // intent back to the form restores the 1000 sq-ft area.
        screen.findViewById(R.id.menu_edit).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(3002, shadowOf(screen).getResultCode());
        shadowOf(form).receiveResult(first, 3002, shadowOf(screen).getResultIntent());
        assertEquals("1000", ((EditText) form.findViewById(R.id.super_area_edit)).getText().toString());

        ((EditText) form.findViewById(R.id.super_area_edit)).setText("1200");
        // Resubmitting with 1200 sq-ft yields new input with that area, the same bd value of
        // 11701, and a pid different from the first estimate's.
        EstimateModel second = (EstimateModel) PropDetailActivityTest.submit(form).getSerializableExtra("EstimateModel");
        assertEquals(1200, second.getInput().getArea());
        assertEquals(11701, second.getInput().getBd());
        assertNotEquals(((EstimateModel) first.getSerializableExtra("EstimateModel")).getPid(), second.getPid());
    }

    @Test
    public void editOfAnEstimateOpenedElsewhereOpensTheFormFilledWithItsProjectUnit() {
        PropDetailActivity form = PropDetailActivityTest.form("reopen@test", "Project", "P201", "Flat");
        // The project's unit choices arrive after the form opens, so the test waits for the custom
        // area panel before it opens the unit list and clicks its second entry.
        Portal.idleUntil(() -> form.findViewById(R.id.ll_custom_super_area).getVisibility() == View.VISIBLE);
        PropDetailActivityTest.click(form, R.id.custom_unit);
        ((RecyclerView) form.findViewById(R.id.recycler_custom_area)).findViewHolderForAdapterPosition(1).itemView.performClick();
        // Ticks the pool box and adds one open parking, which the refilled form later shows as "1
        // Open".
        PropDetailActivityTest.click(form, R.id.pool_check_box, R.id.open_park_add);
        Intent intent = PropDetailActivityTest.submit(form);
        // Without fromPropertyForm the screen acts as one opened elsewhere: edit starts a new form
        // instead of finishing with a result.
        intent.removeExtra("fromPropertyForm");
        RedEstimateActivity screen = Robolectric.buildActivity(RedEstimateActivity.class, intent).setup().get();

        screen.findViewById(R.id.menu_edit).performClick();
        Intent edit = shadowOf(screen).getNextStartedActivity();
        PropDetailActivity refilled = Robolectric.buildActivity(PropDetailActivity.class, edit).setup().get();
        // The refilled form fills in its unit later; the test waits for it and then calls
        // PropDetailActivityTest.settle before reading the fields.
        Portal.idleUntil(() -> text(refilled.getWindow().getDecorView(), R.id.custom_unit).startsWith("2 BHK"));
        PropDetailActivityTest.settle();
        assertEquals("Sea Breeze Residency", text(refilled.getWindow().getDecorView(), R.id.prop_title));
        assertEquals("2 BHK - 1050 Sqft", text(refilled.getWindow().getDecorView(), R.id.custom_unit));
        assertEquals("1 Open", text(refilled.getWindow().getDecorView(), R.id.open_park_text));

        // Submitting the refilled form again keeps the project id, bd, the 1050 sq-ft unit area,
        // one open parking and the facilities string with its trailing comma.
        Input again = ((EstimateModel) PropDetailActivityTest.submit(refilled).getSerializableExtra("EstimateModel")).getInput();
        assertEquals("P201", again.getTyrf());
        assertEquals(11701, again.getBd());
        assertEquals(1050, again.getArea());
        assertEquals(1, again.getOppar());
        assertEquals("10086,", again.getFac());
    }
}
