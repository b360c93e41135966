/*
 * Tests the city picker against the portal replacement. The container fills with one child per
 * city from the server, and typing in the search box narrows it. Picking a city stores its id and
 * name in shared preferences, finishes the picker and returns a result, which the home screen uses
 * to reload its top localities and city label. The second test checks that the search ignores case
 * and that the search box hides itself, bringing back the plain field, only once its text is
 * empty.
 */
package com.cytavia.mb.homeWorth.cityselection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytavia.mb.homeWorth.Portal;
import com.cytavia.mb.homeWorth.R;
import com.cytavia.mb.homeWorth.home.RedHomeActivity;
import com.cytavia.mb.homeWorth.sharedpreference.HWSharedPreference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CitySelectionActivityTest {

    @BeforeClass
    public static void portal() {
        Portal.start();
    }

    @Test
    public void listsTheServersCitiesFiltersThemAndTheChosenCityReloadsHome() {
        RedHomeActivity home = Robolectric.buildActivity(RedHomeActivity.class).setup().get();
        // The city bar starts the picker for a result. peek leaves the recorded request in place,
        // and the same intent is handed to receiveResult below so the home screen can match the
        // reply to it.
        home.findViewById(R.id.ll_city).performClick();
        Intent pick = shadowOf(home).peekNextStartedActivityForResult().intent;
        CitySelectionActivity cities = Robolectric.buildActivity(CitySelectionActivity.class, pick).setup().get();
        LinearLayout list = cities.findViewById(R.id.all_city_container);
        // The wait ends once all 12 cities the test expects from the portal replacement have been
        // added as children.
        Portal.idleUntil(() -> list.getChildCount() == 12);

        // Tapping the plain field brings up the typing field; the second test checks that they
        // swap back when the text is emptied.
        cities.findViewById(R.id.all_city_edittext).performClick();
        ((EditText) cities.findViewById(R.id.type_city_edittext)).setText("Pu");
        // "Pu" narrows the twelve cities to one, Pune, which is the child clicked next.
        Portal.idleUntil(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();

        HWSharedPreference prefs = new HWSharedPreference(RuntimeEnvironment.getApplication());
        // The choice is stored under "ct" for the id and "ctname" for the name, the same keys the
        // home screen and search read.
        assertEquals("4378", prefs.getData("ct"));
        assertEquals("Pune", prefs.getData("ctname"));
        assertTrue(cities.isFinishing());
        // The picker and the home screen were built separately, so the picker's result code and
        // intent are passed to the home screen by hand.
        shadowOf(home).receiveResult(pick, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        RecyclerView localities = home.findViewById(R.id.recycler_view_top_loalities);
        // The wait ends only when the reloaded list holds three items, the count the portal
        // replacement gives for Pune.
        Portal.idleUntil(() -> localities.getAdapter() != null && localities.getAdapter().getItemCount() == 3);
        assertEquals("Pune", ((TextView) home.findViewById(R.id.spinner_city)).getText().toString());
    }

    @Test
    public void searchIgnoresCaseAndStaysOpenUntilItsTextIsDeleted() {
        CitySelectionActivity cities = Robolectric.buildActivity(CitySelectionActivity.class).setup().get();
        LinearLayout list = cities.findViewById(R.id.all_city_container);
        Portal.idleUntil(() -> list.getChildCount() == 12);
        cities.findViewById(R.id.all_city_edittext).performClick();
        EditText search = cities.findViewById(R.id.type_city_edittext);
        search.setText("pun");
        Portal.idleUntil(() -> list.getChildCount() == 1);

        // delete(2, 3) turns "pun" into "pu". The box stays visible while any text remains.
        search.getText().delete(2, 3);
        assertEquals(View.VISIBLE, search.getVisibility());
        search.getText().clear();
        // Only an empty box hides the typing field and shows the plain field again.
        assertEquals(View.GONE, search.getVisibility());
        assertEquals(View.VISIBLE, cities.findViewById(R.id.all_city_edittext).getVisibility());
    }
}
