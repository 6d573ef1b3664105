/*
 * Checks the main screen. The first tab lists the shipped colours under a search header, and the
 * second lists saved colours. Rows, dialogs and toolbar items lead to describing, saving,
 * deleting, setting the wallpaper and opening other screens. The tests also cover the interstitial
 * ad and its absence once unlocked, the rate dialog on the second start, back-key handling with
 * and without double-click exit, and the permission request at start. Each start() builds a fresh
 * activity over the preferences left by earlier starts in the same test.
 */
package talravex.jan.Background.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import afzkl.development.colorpickerview.view.ColorPickerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import talravex.jan.Background.AppTest;
import talravex.jan.Background.MyApp;
import talravex.jan.Background.R;
import talravex.jan.Background.colorspace.ColorInfo;

public class ListActivityTest extends AppTest {

    /**
     * Row of red in the first tab, counted without the header; the description test confirms it by
     * finding #FF0000.
     */
    private static final int RED = 26;

    private ListActivity start() {
        return Robolectric.buildActivity(ListActivity.class).setup().get();
    }

    private static Intent nextStarted(ListActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startListsShippedColours() {
        ListActivity activity = start();
        ListView all = tab(activity, 0);
        // 45 shipped colours; adapter item 1 is the first one, after the header at position 0.
        assertEquals(45, rows(all));
        ColorInfo first = (ColorInfo) all.getAdapter().getItem(1);
        assertEquals("Alice Blue", first.getName());
        assertEquals("#F0F8FF", first.getHex());
        assertEquals(0, rows(tab(activity, 1)));
    }

    @Test
    public void searchNarrowsTheFirstTabAndClearRestoresIt() throws Exception {
        ListActivity activity = start();
        ListView all = tab(activity, 0);
        EditText search = (EditText) all.findViewById(R.id.search);
        // "Červ" finds "Cervena", so the search ignores the accent.
        search.setText("Červ");
        // Filtering ends through posted work, so waitFor runs the looper until the count settles.
        waitFor(() -> rows(all) == 1);
        assertEquals("Cervena", ((ColorInfo) all.getAdapter().getItem(1)).getName());
        // The delete icon empties the field, which brings all 45 rows back.
        all.findViewById(R.id.imgDelete).performClick();
        assertEquals("", search.getText().toString());
        waitFor(() -> rows(all) == 45);
    }

    @Test
    public void tappedColourIsDescribedSavedAndDeletedFromTheSecondTab() {
        ListActivity activity = start();
        clickRow(tab(activity, 0), RED);
        Dialog description = dialog();
        assertTrue(text(description, R.id.desc1).contains("#FF0000"));
        assertTrue(text(description, R.id.desc1).contains("Red 255"));
        assertTrue(text(description, R.id.desc2).contains("HSL lightness 50%"));
        assertTrue(text(description, R.id.desc2).contains("Hue 0°"));
        click(description, R.id.btnSave);
        // Once the colour is stored, the same button reads Delete.
        assertEquals("Delete", text(description, R.id.btnSave));
        ListView mine = tab(activity, 1);
        assertEquals(1, rows(mine));
        // Item 0, because the second tab has no header.
        assertEquals("#FF0000", ((ColorInfo) mine.getAdapter().getItem(0)).getHex());

        clickRow(mine, 0);
        assertTrue(text(dialog(), R.id.desc1).contains("#FF0000"));
        // From the second tab the button deletes: the row goes and the hex flag in preferences is
        // cleared.
        click(dialog(), R.id.btnSave);
        assertEquals(0, rows(tab(activity, 1)));
        assertFalse(MyApp.getSecurePreferences().getBoolean("#FF0000", false));
    }

    @Test
    public void setButtonMakesTheColourTheWallpaper() {
        ListActivity activity = start();
        clickRow(tab(activity, 0), RED);
        click(dialog(), R.id.btnSet);
        // No separate idle is needed, because click already ran the looper.
        assertEquals(0xFFFF0000, wallpaperColour());
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addColourPickerSetsSavesAndDeletes() {
        ListActivity activity = start();
        clickToolbar(activity, R.id.action_add_color);
        Dialog pickerDialog = dialog();
        ((ColorPickerView) pickerDialog.findViewById(R.id.color_picker_view)).setColor(0xFF00FF00, true);
        click(pickerDialog, R.id.btnSet);
        // Set leaves the picker dialog open, so the same dialog is used for Save below.
        assertEquals(0xFF00FF00, wallpaperColour());

        click(pickerDialog, R.id.btnSave);
        assertEquals("Delete", text(pickerDialog, R.id.btnSave));
        // Saving from the picker also records the colour as defaultColorInt.
        assertEquals(0xFF00FF00, MyApp.getSecurePreferences().getInt("defaultColorInt", 0));
        assertEquals(1, rows(tab(activity, 1)));
        click(pickerDialog, R.id.btnSave);
        assertEquals("Save", text(pickerDialog, R.id.btnSave));
        assertEquals(0, rows(tab(activity, 1)));
    }

    @Test
    public void toolbarOpensScreensWithAnAdBetweenThem() {
        ListActivity activity = start();
        clickToolbar(activity, R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), nextStarted(activity).getComponent().getClassName());

        clickToolbar(activity, R.id.action_details);
        Intent details = nextStarted(activity);
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("none", details.getStringExtra("hexDetailString"));
        // Opening details leaves an interstitial loaded and ready for the next screen change.
        assertTrue(activity.adInterstitial.isLoaded());

        clickToolbar(activity, R.id.action_img_pick);
        // The ad is shown before the image screen opens and no longer reports loaded afterwards.
        assertFalse("the ad was shown", activity.adInterstitial.isLoaded());
        assertEquals(ImageActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        clickToolbar(activity, R.id.action_camera_pick);
        assertEquals(CameraActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void noAdLoadsOnceUnlocked() {
        setPref("unlockedAppBool", true);
        ListActivity activity = start();
        clickToolbar(activity, R.id.action_details);
        // With unlockedAppBool set, no interstitial is created, and details still opens.
        assertNull(activity.adInterstitial);
        assertEquals(DetailsActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void rateDialogShowsOnTheSecondStartOnly() {
        start();
        // Counts dialogs shown during this test, so the first start adds none.
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        ListActivity second = start();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // OK closes the dialog and opens this package's store page through ACTION_VIEW.
        click(dialog(), R.id.btnOk);
        assertFalse(dialog().isShowing());
        Intent store = nextStarted(second);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getData().toString().endsWith("?id=talravex.jan.Background"));
        start();
        start();
        // Later starts add no dialog, so the count stays at 1.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void backFinishesAndMenuKeyOpensSettings() {
        ListActivity activity = start();
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertEquals(SettingsActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void doubleClickExitNeedsASecondBackWithinTwoSeconds() {
        setPref("doubleClickBoolean", true);
        ListActivity activity = start();
        activity.onBackPressed();
        assertEquals("Press back again to close", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Three seconds pass the two-second window, so the next back counts as a first press
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startAsksForPermissionsAndARefusalCloses() {
        ListActivity activity = start();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.CAMERA));
        int[] refused = new int[asked.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        // Request code 60 is the screen's permission request; when every permission is denied, the
        // screen finishes.
        activity.onRequestPermissionsResult(60, asked, refused);
        assertTrue(activity.isFinishing());

        ListActivity granted = start();
        shadowOf(granted.getApplication()).grantPermissions(asked);
        // A new int array is all zeros, which equals PERMISSION_GRANTED.
        granted.onRequestPermissionsResult(60, asked, new int[asked.length]);
        assertFalse(granted.isFinishing());
    }
}
