/*
 * Drives the home screen's side menu under Robolectric against the local portal replacement.
 * tapMenuItem builds the home activity, opens the left menu, finds an item by its visible text,
 * clicks it and then builds whatever activity the shadow recorded as started, so each menu test
 * gets a live screen to inspect. upArrowCloses then sends the up arrow to that screen and checks
 * that it is finishing. One test calls the base activity's error toast directly, without the menu.
 */
package com.cytavia.mb.homeWorth.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.cytavia.mb.homeWorth.Portal;
import com.cytavia.mb.homeWorth.R;
import com.cytavia.mb.homeWorth.home.RedHomeActivity;
import com.cytavia.mb.homeWorth.howwecalculate.HowWeCalculateActivity;
import com.cytavia.mb.homeWorth.lib.ResideMenu;
import com.cytavia.mb.homeWorth.util.URLContants;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The side menu's How We Calculate and Disclaimer open their screens; the up arrow closes them. The base screen's error toast. */
@RunWith(RobolectricTestRunner.class)
public class SideMenuScreensTest {

    /**
     * Runs once per class, before any test builds an activity, so that the portal replacement is
     * up before any app class reads URLContants.
     */
    @BeforeClass
    public static void startPortal() {
        Portal.start();
    }

    /** Opens the home screen's side menu, taps the item with this title and opens what it starts. */
    public static <T extends Activity> T tapMenuItem(String title, Class<T> screen) {
        RedHomeActivity home = Robolectric.buildActivity(RedHomeActivity.class).setup().get();
        home.getResideMenu().openMenu(ResideMenu.DIRECTION_LEFT);
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText finds the title's TextView. The click goes to that view's parent,
        // which the test treats as the clickable menu row, and only the first match is used.
        home.getResideMenu().findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
        // getNextStartedActivity removes the recorded intent as it reads it, so the next tap
        // starts from an empty record.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // Building the screen from the started intent hands it the same extras that a real launch
        // would carry.
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    private static void upArrowCloses(Activity screen) {
        // android.R.id.home is the id the framework gives the action bar's up arrow.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void howWeCalculateLoadsItsAddress() {
        HowWeCalculateActivity screen = tapMenuItem("How We Calculate", HowWeCalculateActivity.class);
        WebView page = screen.findViewById(R.id.webview_how_we_calculate);
        // getLastLoadedUrl reports the last address passed to loadUrl, so the check does not
        // depend on the page loading or rendering.
        assertEquals(URLContants.URL_HOW_WE_CALCULATE, shadowOf(page).getLastLoadedUrl());
        upArrowCloses(screen);
    }

    @Test
    public void theBaseScreensErrorToastShowsWhenTheToastHasNoView() {
        Robolectric.buildActivity(BaseActivity.class).setup().get().showErrorMessageToast("Please try again!");
        // Robolectric records each toast, so its text can be read back even though nothing is
        // drawn.
        assertEquals("Please try again!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void disclaimerShowsTheDisclaimerText() {
        TermsAndConditionsActivity screen = tapMenuItem("Disclaimer", TermsAndConditionsActivity.class);
        ArrayList<View> found = new ArrayList<>();
        // The whole window is searched for the exact disclaimer string, and exactly one view must
        // hold it.
        screen.getWindow().getDecorView().findViewsWithText(found, screen.getString(R.string.disclaimer_text), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        upArrowCloses(screen);
    }
}
