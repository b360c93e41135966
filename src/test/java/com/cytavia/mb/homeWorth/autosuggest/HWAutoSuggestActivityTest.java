/*
 * Exercises the search screen against the portal replacement. A helper stores a city id in shared
 * preferences, opens the screen the way the home screen does and types a query. rows() then waits
 * for the reply to set the list's adapter and reads the laid-out rows. The single test checks the
 * rows for one query, and that shortening the query to two letters hides the list and drops its
 * adapter. It also checks that choosing a row starts either the property form, with the row's
 * type, id and list, or the NSR screen for a second query.
 */
package com.cytavia.mb.homeWorth.autosuggest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytavia.mb.homeWorth.Portal;
import com.cytavia.mb.homeWorth.R;
import com.cytavia.mb.homeWorth.localities.LocalityNSRActivity;
import com.cytavia.mb.homeWorth.propertyform.PropDetailActivity;
import com.cytavia.mb.homeWorth.sharedpreference.HWSharedPreference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HWAutoSuggestActivityTest {

    /**
     * Starts the portal replacement before any test builds an activity, so app classes that read
     * URLContants find it running.
     */
    @BeforeClass
    public static void startPortal() {
        Portal.start();
    }

    /** Opens the search as the home screen does, in Mumbai, and types the text. */
    private static HWAutoSuggestActivity search(String text) {
        // The city preference is written before the activity is built, so it is already in place
        // when the screen first runs.
        new HWSharedPreference(RuntimeEnvironment.getApplication()).setData("ct", "4320");
        // An "openfrom" value of 1 is how this helper opens the search as the home screen does.
        HWAutoSuggestActivity activity = Robolectric.buildActivity(HWAutoSuggestActivity.class,
                new Intent().putExtra("openfrom", 1)).setup().get();
        ((EditText) activity.findViewById(R.id.edittext_auto_suggest)).setText(text);
        return activity;
    }

    /** Waits for the list, lays it out and returns its rows' "name|type" texts. */
    private static List<String> rows(RecyclerView list) {
        // A non-null adapter is taken as the sign that the suggestion reply has arrived and been
        // applied.
        Portal.idleUntil(() -> list.getAdapter() != null);
        // The activity is set up but never made visible, so the RecyclerView has no child views
        // until it is measured and laid out by hand. The 4000-pixel height leaves room for every
        // row the test expects.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        List<String> rows = new ArrayList<>();
        // Each row becomes its displayName and displayType joined by "|". For example, a locality
        // row reads "Lokhandwala, Mumbai|Locality".
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.displayName)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.displayType)).getText());
        }
        return rows;
    }

    @Test
    public void typingListsTheCitysPlacesAndAChoiceOpensTheFormOrTheNoDataScreen() {
        HWAutoSuggestActivity activity = search("lok");
        RecyclerView list = activity.findViewById(R.id.suggestion_recyler_view);
        assertEquals(Arrays.asList("Lokhandwala Heights, Lokhandwala|Project", "Lokhandwala, Mumbai|Locality"), rows(list));

        ((EditText) activity.findViewById(R.id.edittext_auto_suggest)).setText("lo");
        // Cutting the text to "lo" both hides the list and clears its adapter. Because of that,
        // the next rows() call has to wait for a fresh adapter from a new reply.
        assertEquals(View.GONE, list.getVisibility());
        assertNull(list.getAdapter());

        ((EditText) activity.findViewById(R.id.edittext_auto_suggest)).setText("lok");
        // The rows are not checked again here. The call is made for its wait and its layout, so
        // that child 0 exists to be clicked.
        rows(list);
        list.getChildAt(0).performClick();
        Intent form = shadowOf(activity).getNextStartedActivity();
        assertEquals(PropDetailActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("Project", form.getStringExtra("type"));
        assertEquals("P202", form.getStringExtra("id"));
        assertEquals(Arrays.asList("Flat"), form.getStringArrayListExtra("list"));
        // Choosing a suggestion also finishes the search screen, so back does not return to it.
        assertTrue(activity.isFinishing());

        // A second search activity is built for the query whose row leads to the NSR screen rather
        // than the form.
        HWAutoSuggestActivity noData = search("marol");
        RecyclerView noDataList = noData.findViewById(R.id.suggestion_recyler_view);
        rows(noDataList);
        noDataList.getChildAt(0).performClick();
        Intent nsr = shadowOf(noData).getNextStartedActivity();
        assertEquals(LocalityNSRActivity.class.getName(), nsr.getComponent().getClassName());
        // The locid extra joins the row's locality id and the stored city id with a comma: "L140"
        // and "4320" give "L140,4320".
        assertEquals("L140,4320", nsr.getStringExtra("locid"));
        LocalityNSRActivity screen = Robolectric.buildActivity(LocalityNSRActivity.class, nsr).setup().get();
        // Building the NSR screen from the same intent checks that its message names the chosen
        // place.
        assertTrue(((TextView) screen.findViewById(R.id.txt_nsr_message)).getText().toString().contains("Marol, Mumbai"));
    }
}
