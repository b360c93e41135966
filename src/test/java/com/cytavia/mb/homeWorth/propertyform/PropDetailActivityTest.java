/*
 * Robolectric tests that drive the property-details form through its views and check what it
 * passes on, read from the EstimateModel extra of the intent it starts for RedEstimateActivity.
 * Every form is built from an intent that carries a type, an id and a list of property types,
 * after an email and a name have been written to shared preferences. The form's posted work runs
 * through settle, and its replies are awaited with Portal.idleUntil, so the asserts see the
 * finished state. The static helpers form, settle, click and submit are public, so other test
 * classes can call them. The expected figures are the reply strings exactly as they arrive, for
 * fixed ids such as L107 and P201.
 */
package com.cytavia.mb.homeWorth.propertyform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.cytavia.mb.homeWorth.Portal;
import com.cytavia.mb.homeWorth.R;
import com.cytavia.mb.homeWorth.estimate.EstimateModel;
import com.cytavia.mb.homeWorth.estimate.EstimateScreen;
import com.cytavia.mb.homeWorth.estimate.RedEstimateActivity;
import com.cytavia.mb.homeWorth.home.LimitedSearchActivity;
import com.cytavia.mb.homeWorth.home.LimitedSearchResponse;
import com.cytavia.mb.homeWorth.sharedpreference.HWSharedPreference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PropDetailActivityTest {

    @BeforeClass
    public static void startPortal() {
        // Runs once before the first test of the class, ahead of any form being built, since every
        // test here waits on Portal for the form's replies.
        Portal.start();
    }

    /** The form as auto-suggest opens it for a locality or project, for the user email (named: no contact form). */
    public static PropDetailActivity form(String email, String type, String id, String... types) {
        // The email and name are stored before the activity is built, so the form reads them when
        // it is created. Each test passes its own email, which keeps per-user state apart, such as
        // the searches used up in the quota test.
        HWSharedPreference preference = new HWSharedPreference(RuntimeEnvironment.getApplication());
        preference.setData("email", email);
        preference.setData("name", "Tester");
        // The name extra is given the id itself. The types are passed in the order given, e.g.
        // Flat, Builder Floor, Plot for L107.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PropDetailActivity.class)
                .putExtra("from", 1001).putExtra("type", type).putExtra("id", id).putExtra("name", id)
                .putStringArrayListExtra("list", new ArrayList<>(Arrays.asList(types)));
        // setup() runs create, start, postCreate, resume and visible, so the form's views exist
        // and are laid out when it returns.
        return Robolectric.buildActivity(PropDetailActivity.class, intent).setup().get();
    }

    /** Runs the frames (layout and its selection callbacks) and replies that are due. */
    public static void settle() {
        // idleFor advances the paused main looper by 100 ms and runs everything due by then. A
        // reply that takes longer needs Portal.idleUntil instead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Clicks the views by id in the given order and settles only once, after the last click, so
     * work posted by one click has not run when the next click in the same call happens.
     */
    public static void click(PropDetailActivity form, int... ids) {
        for (int id : ids) {
            form.findViewById(id).performClick();
        }
        settle();
    }

    /** Submits and returns the form's intent for RedEstimateActivity. */
    public static Intent submit(PropDetailActivity form) {
        form.findViewById(R.id.submit_button).performClick();
        // peekNextStartedActivity leaves the recorded start in place, so getNextStartedActivity
        // below consumes it and a later submit in the same test sees only its own start.
        Portal.idleUntil(() -> shadowOf(form).peekNextStartedActivity() != null);
        Intent next = shadowOf(form).getNextStartedActivity();
        // Fails the test if the form opened anything else, such as LimitedSearchActivity.
        assertEquals(RedEstimateActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private static EstimateModel estimate(PropDetailActivity form) {
        return (EstimateModel) submit(form).getSerializableExtra("EstimateModel");
    }

    @Test
    public void filledFormSendsTheEstimateRequest() {
        PropDetailActivity form = form("form@test", "Locality", "L107", "Flat", "Builder Floor", "Plot");
        // Picks the first type button, two bedrooms and one open and one covered parking, then
        // types the area and floor. The asserts cover both the input echoed back (ty lmt, tyrf
        // L107) and the breakdown strings as the reply formats them.
        click(form, R.id.button1, R.id.bhk_2, R.id.open_park_add, R.id.cover_park_add);
        ((EditText) form.findViewById(R.id.super_area_edit)).setText("1000");
        ((EditText) form.findViewById(R.id.floor_editbox)).setText("2");

        EstimateModel estimate = estimate(form);
        assertEquals("lmt", estimate.getInput().getTy());
        assertEquals("L107", estimate.getInput().getTyrf());
        assertEquals(11701, estimate.getInput().getBd());
        assertEquals(11203, estimate.getInput().getFlr());
        assertEquals("1.15 Cr", estimate.getPrcbfr().getBscprc());
        assertEquals("1.15 Lac", estimate.getPrcbfr().getFlrprc());
        assertEquals("8.5 Lac", estimate.getPrcbfr().getCarprc());
        assertEquals("1.25 Cr", estimate.getPrcbfr().getEstprc());
    }

    @Test
    public void formAndServerChecksShowTheirMessagesAndOpenNothing() {
        PropDetailActivity form = form("checks@test", "Locality", "L107", "Flat", "Builder Floor", "Plot");
        // Each submit with a required field missing shows that field's toast, in order: type, then
        // bedrooms, then area. Each click settles, so the toast exists before it is read.
        click(form, R.id.submit_button);
        assertEquals(form.getString(R.string.error_message_no_prop_type_selected), ShadowToast.getTextOfLatestToast());
        click(form, R.id.button1, R.id.submit_button);
        assertEquals(form.getString(R.string.error_message_no_bhk), ShadowToast.getTextOfLatestToast());
        click(form, R.id.bhk_3, R.id.submit_button);
        assertEquals(form.getString(R.string.error_message_no_area), ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.super_area_edit)).setText("0");
        // An area of 0 is not empty, so it gets past the form's own checks and is sent. The
        // refusal comes back as reply text, which the form shows as a toast; only an idleUntil
        // wait sees it, because it arrives after a reply.
        click(form, R.id.submit_button);
        Portal.idleUntil(() -> "Please enter the area.".equals(ShadowToast.getTextOfLatestToast()));
        // Null here shows that neither the form's checks nor the refused reply started any
        // activity.
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void areaIsSentInTheChosenUnit() {
        PropDetailActivity form = form("units@test", "Locality", "L104", "Flat", "House/Villa");
        // With this type and bedroom choice and no change to the spinner, the form sends the area
        // in Sq-yrd, as the first estimate's auDesc shows.
        click(form, R.id.button2, R.id.bhk_4);
        ((EditText) form.findViewById(R.id.super_area_edit)).setText("200");
        EstimateModel sqYrd = estimate(form);
        assertEquals("Sq-yrd", sqYrd.getInput().getAuDesc());
        assertEquals("9.07 Cr", sqYrd.getPrcbfr().getBscprc());

        // Position 2 of this spinner is sent as Sq-m, and position 0 as the unit echoed back as
        // aunit 12800.
        Spinner unit = form.findViewById(R.id.spinner_city);
        unit.setSelection(2);
        // The spinner's selection callback is posted, so without settle the submit would still
        // send the previous unit.
        settle();
        assertEquals("Sq-m", estimate(form).getInput().getAuDesc());
        unit.setSelection(0);
        settle();
        EstimateModel sqFt = estimate(form);
        assertEquals("12800", sqFt.getInput().getAunit());
        // The same 200 is now read in square feet, so the basic price falls from 9.07 Cr to 1.01
        // Cr. That is a factor of about 9, the number of square feet in a square yard.
        assertEquals("1.01 Cr", sqFt.getPrcbfr().getBscprc());
    }

    @Test
    public void projectFlatOffersItsUnitsAndFacing() {
        PropDetailActivity form = form("project@test", "Project", "P201", "Flat");
        // The custom-area row becomes visible only after a reply, so this waits with idleUntil,
        // not settle. For a project the bedroom row cntbhk stays hidden.
        Portal.idleUntil(() -> form.findViewById(R.id.ll_custom_super_area).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, form.findViewById(R.id.cntbhk).getVisibility());
        click(form, R.id.custom_unit);
        RecyclerView units = form.findViewById(R.id.recycler_custom_area);
        // The picker lists the four units returned for P201.
        assertEquals(4, units.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition returns null until the RecyclerView has laid out. The
        // settle inside click(custom_unit) is what makes position 1 available here.
        units.findViewHolderForAdapterPosition(1).itemView.performClick();
        settle();
        assertEquals("1050", ((EditText) form.findViewById(R.id.super_area_edit)).getText().toString());
        // Ticking this box adds a facing entry. It is echoed back as fac "10086," with its
        // trailing comma and priced as poolprc.
        click(form, R.id.pool_check_box);

        EstimateModel estimate = estimate(form);
        // No bedroom button was clicked in this test, so this bd comes with the picked unit.
        assertEquals(11701, estimate.getInput().getBd());
        assertEquals("10086,", estimate.getInput().getFac());
        assertEquals("2.72 Cr", estimate.getPrcbfr().getBscprc());
        assertEquals("8.17 Lac", estimate.getPrcbfr().getPoolprc());
    }

    @Test
    public void anotherPropertyPickedInAutoSuggestStartsWithoutParking() {
        PropDetailActivity form = form("parking@test", "Locality", "L101", "Flat");
        // Both parking counts are raised before prop_title is clicked, which starts the
        // auto-suggest screen whose result is replayed below.
        click(form, R.id.open_park_add, R.id.cover_park_add, R.id.prop_title);
        // receiveResult hands the recorded intent back with request code 1001. The result intent
        // carries the same extras as an opening intent, but for locality L105.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), 1001, new Intent().putExtra("from", 1001)
                .putExtra("type", "Locality").putExtra("id", "L105").putExtra("name", "Powai")
                .putStringArrayListExtra("list", new ArrayList<>(Arrays.asList("Flat"))));
        click(form, R.id.bhk_2);
        ((EditText) form.findViewById(R.id.super_area_edit)).setText("1000");
        EstimateModel estimate = estimate(form);
        assertEquals("L105", estimate.getInput().getTyrf());
        // Both parkings were added for L101. Zero here shows that the newly picked property starts
        // without them.
        assertEquals(0, estimate.getInput().getOppar());
        assertEquals(0, estimate.getInput().getCopar());
    }

    @Test
    public void aProjectUnitSentWithoutBedroomsCanBePicked() {
        PropDetailActivity form = form("no-bhk@test", "Project", "P201", "Flat");
        Portal.idleUntil(() -> form.findViewById(R.id.ll_custom_super_area).getVisibility() == View.VISIBLE);
        click(form, R.id.custom_unit);
        RecyclerView units = form.findViewById(R.id.recycler_custom_area);
        ((CustomAreaUnitAdapter) units.getAdapter()).items.get(1).setBd(null);
        units.findViewHolderForAdapterPosition(1).itemView.performClick();
        settle();
        assertEquals("1050", ((EditText) form.findViewById(R.id.super_area_edit)).getText().toString());
        // Nothing is asserted after this click: the test passes as long as reopening the picker
        // after a null-bd pick does not throw.
        click(form, R.id.custom_unit); // opens the picker again
    }

    @Test
    public void estimateRefusedForTheSearchLimitOpensLimitedSearch() throws Exception {
        // Each EstimateScreen.fetch asks for an estimate for the same user and locality. After
        // these 29, the form's first submit still gets an estimate, and the next one is refused
        // with a count of 0.
        for (int i = 0; i < 29; i++) {
            EstimateScreen.fetch("quota@test", "L105");
        }
        PropDetailActivity form = form("quota@test", "Locality", "L105", "Flat");
        click(form, R.id.bhk_1);
        ((EditText) form.findViewById(R.id.super_area_edit)).setText("600");
        // The estimate screen is built from the submitted intent. With no searches left, its edit
        // menu opens LimitedSearchActivity rather than going back to the form.
        RedEstimateActivity last = Robolectric.buildActivity(RedEstimateActivity.class, submit(form)).setup().get();
        last.findViewById(R.id.menu_edit).performClick();
        assertEquals(LimitedSearchActivity.class.getName(), shadowOf(last).getNextStartedActivity().getComponent().getClassName());

        // This second submit is the refused one. The form opens LimitedSearchActivity directly,
        // passing the reply's limit block with isEstimate false.
        form.findViewById(R.id.submit_button).performClick();
        Portal.idleUntil(() -> shadowOf(form).peekNextStartedActivity() != null);
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(LimitedSearchActivity.class.getName(), next.getComponent().getClassName());
        LimitedSearchResponse limit = (LimitedSearchResponse) next.getSerializableExtra("limitedSearchResponse");
        assertFalse(limit.isEstimate());
        assertEquals(0, limit.getSeacrh_count());
    }
}
