/*
 * Drives the settings screen under Robolectric as a user would, by clicking its list rows, and
 * checks the results in the secure preferences, the saved-colours database, started intents and
 * the main ListActivity. start builds and resumes a fresh SettingsActivity. tap finds a
 * preference's row in the list adapter and clicks it. pref reads a stored flag back. The screens
 * opened here share the preference store and database files, so each test checks both what was
 * written and what a newly created screen does with it.
 */
package talravex.jan.Background.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import talravex.jan.Background.AppTest;
import talravex.jan.Background.MyApp;
import talravex.jan.Background.R;
import talravex.jan.Background.colorspace.MyColorsDatabase;

public class SettingsActivityTest extends AppTest {

    /**
     * Each key is tapped exactly once, so every check box ends flipped from the state it started
     * in.
     */
    private static final String[] TOGGLES = {"fullscreen", "animation", "doubleClick", "swypeBar", "squareImage", "descImage", "turnFlash"};

    private static SettingsActivity start() {
        // setup() takes the activity through create, start, resume and visible, so its preference
        // list and adapter exist before tap looks for rows.
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Taps the preference's row, as the user does. */
    private static void tap(SettingsActivity activity, String key) {
        Preference preference = activity.findPreference(key);
        ListView list = activity.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows are matched by identity with the Preference object. A key that is absent, or
            // not shown in the list, falls through to the AssertionError below instead of clicking
            // nothing.
            if (adapter.getItem(i) == preference) {
                // performItemClick runs the list's item-click listener, the same path a real tap
                // takes, and that listener is what toggles or opens the preference.
                list.performItemClick(adapter.getView(i, null, list), i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no preference " + key);
    }

    /**
     * Each toggle is stored under its own name with a Boolean suffix, and the names can differ
     * from the preference key: the animation toggle is stored as animacieBoolean.
     */
    private static boolean pref(String key, boolean fallback) {
        return MyApp.getSecurePreferences().getBoolean(key, fallback);
    }

    @Test
    public void togglesAreStoredShownAndHonouredByTheScreens() {
        SettingsActivity settings = start();
        for (String key : TOGGLES) tap(settings, key);
        // The fallback passed is always the opposite of the expected value, so a flag that was
        // never written fails the assertion instead of passing by default.
        assertTrue(pref("fullscreenBoolean", false));
        assertFalse(pref("animacieBoolean", true));
        assertTrue(pref("doubleClickBoolean", false));
        assertTrue(pref("swypeBarBoolean", false));
        assertFalse(pref("squareImageBoolean", true));
        assertFalse(pref("descImageBoolean", true));
        assertTrue(pref("turnFlashBoolean", false));

        // A second, newly created settings screen must show the stored states, so the check boxes
        // are read back from storage and not carried over from the first activity.
        SettingsActivity again = start();
        assertTrue(((CheckBoxPreference) again.findPreference("fullscreen")).isChecked());
        assertFalse(((CheckBoxPreference) again.findPreference("squareImage")).isChecked());
        assertTrue(((CheckBoxPreference) again.findPreference("turnFlash")).isChecked());

        // The main screen is created after the taps, so it reads the changed flags while starting:
        // the header is hidden, the window is full-screen and rows are drawn differently.
        ListActivity main = Robolectric.buildActivity(ListActivity.class).setup().get();
        assertEquals(View.GONE, main.findViewById(R.id.pager_header).getVisibility());
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        ListView all = tab(main, 0);
        // Row 1 of tab 0 is inflated straight from the adapter, so its parts' visibility reflects
        // the flags without the list being laid out.
        View row = all.getAdapter().getView(1, null, all);
        assertEquals(View.VISIBLE, row.findViewById(R.id.line).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.squareLayout).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.redRGB).getVisibility());
    }

    @Test
    public void deleteDatabaseAsksFirstAndRemovesTheSavedColours() {
        // One colour is saved first so that mycolors.sqlite exists, and the helper is closed
        // before the settings screen opens.
        MyColorsDatabase mine = new MyColorsDatabase(RuntimeEnvironment.getApplication()).createDatabase().reopen();
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("hex", "#123456");
        mine.insertColor(values);
        mine.close();
        SettingsActivity settings = start();

        tap(settings, "deleteDatabase");
        // Cancelling must leave the file in place; only the OK button of the confirmation dialog
        // deletes it.
        click(dialog(), R.id.btnCancel);
        assertTrue(settings.getDatabasePath("mycolors.sqlite").exists());
        tap(settings, "deleteDatabase");
        click(dialog(), R.id.btnOk);
        assertFalse(dialog().isShowing());
        assertFalse(settings.getDatabasePath("mycolors.sqlite").exists());

        assertEquals(0, savedColours());
    }

    @Test
    public void aboutStorePagesAndBackArrow() {
        SettingsActivity settings = start();
        tap(settings, "about");
        Dialog about = dialog();
        assertTrue(about.isShowing());
        click(about, R.id.btnOk);
        assertFalse(about.isShowing());

        // Both store links start ACTION_VIEW intents to Play Store web pages: the app's own page
        // by package id, then the developer page.
        tap(settings, "rate");
        Intent rate = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=talravex.jan.Background", rate.getDataString());
        tap(settings, "otherApps");
        assertTrue(shadowOf(settings).getNextStartedActivity().getDataString().contains("/store/apps/developer?id="));

        // The toolbar is found by position, as the first child of the view three parents above the
        // preference list, so any change to the layout's nesting breaks this lookup.
        ViewGroup root = (ViewGroup) settings.findViewById(android.R.id.list).getParent().getParent().getParent();
        Toolbar toolbar = (Toolbar) root.getChildAt(0);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // The toolbar's ImageButton child is its navigation arrow, and clicking it must finish
            // the activity.
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertTrue(settings.isFinishing());
    }

    @Test
    public void unpaidUnlockStaysLocked() {
        // The unlock flag is forced on first. Each screen's start-up inventory query against the
        // in-process billing store, which holds no purchase of the unlock, must then switch it
        // back off.
        setPref("unlockedAppBool", true);
        Robolectric.buildActivity(ListActivity.class).setup();
        idle();
        assertFalse("the main screen's inventory query found no purchase", pref("unlockedAppBool", true));

        setPref("unlockedAppBool", true);
        start();
        assertFalse("the settings' inventory query found no purchase", pref("unlockedAppBool", true));

        SettingsActivity settings = start();
        assertTrue(settings.findPreference("unlock").isEnabled());
        // Tapping the enabled unlock row asks the billing store for a purchase, which it answers
        // as not paid, so the flag stays off.
        tap(settings, "unlock");
        assertFalse(pref("unlockedAppBool", true));
        ListActivity main = Robolectric.buildActivity(ListActivity.class).setup().get();
        clickToolbar(main, R.id.action_details);
        // A still-locked app must keep an interstitial ad loaded after the details action.
        assertTrue("ads still load", main.adInterstitial.isLoaded());
    }
}
