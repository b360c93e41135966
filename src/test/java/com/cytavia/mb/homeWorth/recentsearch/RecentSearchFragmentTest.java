/*
 * Robolectric tests of the past-searches list shown inside RedHomeActivity. Rows are inserted
 * straight into RecentSearchTable, the fragment is swapped in, and row clicks are checked through
 * the intents that home starts. A row whose pid the portal still knows is fetched again, opened as
 * an estimate, and stored again with the new pid and price. A row the portal does not know opens
 * the locality's own screen. Two stored searches make four adapter items, with a date item above
 * each search, so positions 1 and 3 are the searches.
 */
package com.cytavia.mb.homeWorth.recentsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytavia.mb.homeWorth.Portal;
import com.cytavia.mb.homeWorth.R;
import com.cytavia.mb.homeWorth.estimate.EstimateModel;
import com.cytavia.mb.homeWorth.estimate.RedEstimateActivity;
import com.cytavia.mb.homeWorth.home.RedHomeActivity;
import com.cytavia.mb.homeWorth.localities.LocalityNSRActivity;
import com.cytavia.mb.homeWorth.notification.NotifiactionHandleActivityTest;
import com.cytavia.mb.homeWorth.util.CommonUtility;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecentSearchFragmentTest {

    /**
     * withNoPastSearchesItShowsItsEmptyView relies on this table holding no rows left over from
     * other tests.
     */
    private final RecentSearchTable table = new RecentSearchTable(RuntimeEnvironment.getApplication());
    private RedHomeActivity home;
    private RecyclerView list;

    @BeforeClass
    public static void startPortal() {
        Portal.start();
    }

    /** Opens past searches in home, as its menu does, once they have loaded. */
    private void open() {
        home = Robolectric.buildActivity(RedHomeActivity.class).setup().get();
        // Uses the same fragment tag, "search", that home's own menu path is expected to use.
        home.changeFragment(new RecentSearchFragment(), "search");
        // The condition also assigns list, so the field holds the RecyclerView once the wait ends.
        // The wait ends on either rows or the empty view, because rows appear only after the
        // fragment loads them.
        Portal.idleUntil(() -> (list = home.findViewById(R.id.pre_serach_recyclerview)) != null
                && (list.getChildCount() > 0 || home.findViewById(R.id.view_no_data_found).getVisibility() == View.VISIBLE));
    }

    /**
     * Opens the list on two past searches: Andheri West, whose pid the portal knows, and a newer
     * one in L104 with the given name and price, whose pid it does not know.
     */
    private void openWithPastSearches(String email, String name, String price) throws Exception {
        // Gets a pid from a real estimate for this email, so the first row can be fetched again.
        // The second row's S999998 is not one the portal has issued.
        String pid = NotifiactionHandleActivityTest.estimatePid(email);
        // The date strings set the order: the 2017-03-06 row is newer, so it is listed above
        // Andheri West.
        table.insert("Andheri West", "2 BHK", "", "", "", "1 Lac", pid, "2017-03-05 10:00:00", "lmt", "L101", "");
        table.insert(name, "3 BHK", "", "", "", price, "S999998", "2017-03-06 10:00:00", "lmt", "L104", "");
        open();
    }

    private String text(int position, int id) {
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(id)).getText().toString();
    }

    @Test
    public void aPastSearchIsFetchedAgainByPidStoredWithItsNewPriceAndOpened() throws Exception {
        openWithPastSearches("past@test", "Juhu", "2 Cr");
        // Four items: a date item at 0 and at 2, Juhu at 1 and Andheri West at 3.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(CommonUtility.getDisplayDateTime("2017-03-06 10:00:00"), text(0, R.id.dateview));
        assertEquals("Juhu", text(1, R.id.row_1));
        assertEquals("Andheri West", text(3, R.id.row_1));

        list.getLayoutManager().findViewByPosition(3).performClick();
        Portal.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(RedEstimateActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("where", 0));
        EstimateModel model = (EstimateModel) opened.getSerializableExtra("EstimateModel");
        // After the refetch, the stored Andheri West row carries the new estimate's pid. Its price
        // is built from the number part of the lower bound, " - ", and the whole upper bound, e.g.
        // "1.1 Cr" and "1.3 Cr" give "1.1 - 1.3 Cr".
        RecentSearchBean stored = table.getRecentSearch().get(1);
        assertEquals("Andheri West", stored.getEntityName());
        assertEquals(model.getPid(), stored.getSearchID());
        assertEquals(model.getEstMinPrc().split(" ")[0] + " - " + model.getEstMaxPrc(), stored.getPrice());

        // The updated search is now first, so the one that the portal no longer knows is last:
        // it opens the locality's own screen.
        list.getLayoutManager().findViewByPosition(3).performClick();
        Portal.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent locality = shadowOf(home).getNextStartedActivity();
        assertEquals(LocalityNSRActivity.class.getName(), locality.getComponent().getClassName());
        assertEquals("L104", locality.getStringExtra("locid"));
        assertTrue(locality.getBooleanExtra("fromLocality", false));
    }

    @Test
    public void aCardBoundAgainAfterASearchWithoutNameOrPriceShowsBoth() throws Exception {
        openWithPastSearches("past-empty@test", "", "");
        // Fetched again, Andheri West moves first, into the card of the search without name or price.
        list.getLayoutManager().findViewByPosition(3).performClick();
        // Also waits for !isLayoutRequested, so the rebind that follows the reorder has run before
        // card 1 is read.
        Portal.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null && !list.isLayoutRequested());
        assertEquals("Andheri West", text(1, R.id.row_1));
        View card = list.getLayoutManager().findViewByPosition(1);
        // Card 1 was last bound to the search with empty name and price. Rebound to Andheri West,
        // it must show both rows again, so binding has to restore visibility as well as hide.
        assertEquals(View.VISIBLE, card.findViewById(R.id.row_1).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.row_3).getVisibility());
    }

    @Test
    public void withNoPastSearchesItShowsItsEmptyView() {
        open();
        assertEquals(View.VISIBLE, home.findViewById(R.id.view_no_data_found).getVisibility());
        // With no rows, the RecyclerView itself is GONE and only the empty view shows.
        assertEquals(View.GONE, list.getVisibility());
    }
}
