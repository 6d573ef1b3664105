/*
 * Checks the colour details screen, started with hex and name extras. The screen shows the colour
 * in many colour spaces, falls back to a default for "none", and lets a picker dialog replace the
 * colour. It toggles saving through the toolbar item's title, sets the wallpaper, and reports back
 * when the user leaves.
 */
package talravex.jan.Background.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import afzkl.development.colorpickerview.view.ColorPickerView;
import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import talravex.jan.Background.AppTest;
import talravex.jan.Background.MyApp;
import talravex.jan.Background.R;
import talravex.jan.Background.colorspace.MyColorsDatabase;

public class DetailsActivityTest extends AppTest {

    private static DetailsActivity start(String hex) {
        // The screen reads these two extras; the list screen sends "none" when no colour is
        // chosen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class)
                .putExtra("hexDetailString", hex).putExtra("nameDetailString", "Test colour");
        return Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
    }

    private static String saveTitle(DetailsActivity activity) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.myToolbar);
        // The save item's title shows its state: Save when the colour is not stored, Delete when
        // it is.
        return toolbar.getMenu().findItem(R.id.action_save_color).getTitle().toString();
    }

    @Test
    public void showsTheColourInEverySpace() {
        DetailsActivity activity = start("#FF0000");
        assertEquals("Test colour", text(activity, R.id.name));
        assertEquals("#FF0000", text(activity, R.id.hex));
        assertEquals("R: 255", text(activity, R.id.rgb_r));
        // One field per colour space shows that each conversion ran; the numbers are the screen's
        // rounded output for #FF0000.
        assertEquals("L: 138", text(activity, R.id.lab_l));
        assertEquals("S: 100%", text(activity, R.id.hsl_s));
        assertEquals("V: 100%", text(activity, R.id.hsv_value));
        assertEquals("Cred: 127", text(activity, R.id.ycbcr_cr));
        assertEquals("U: -37", text(activity, R.id.yuv_u));
        assertEquals("Y: 57", text(activity, R.id.xyy_y2));
        assertEquals("X: 111", text(activity, R.id.xyz_x));
        assertEquals("D: 255", text(activity, R.id.hmmd_d));
        assertEquals("L: 138", text(activity, R.id.luv_l));
    }

    @Test
    public void noneShowsTheDefaultBlueAndThePickerChangesIt() {
        DetailsActivity activity = start("none");
        // "none" is not parsed as a colour; the screen falls back to #0094FF.
        assertEquals("#0094FF", text(activity, R.id.hex));
        clickToolbar(activity, R.id.action_pick_color);
        Dialog picker = dialog();
        ((ColorPickerView) picker.findViewById(R.id.color_picker_view)).setColor(0xFF00FF00, true);
        click(picker, R.id.btnSet);
        assertEquals("#00FF00", text(activity, R.id.hex));
        assertEquals("G: 255", text(activity, R.id.rgb_g));
    }

    @Test
    public void saveTogglesSetMakesTheWallpaperAndBackReportsIt() {
        DetailsActivity activity = start("#0000FF");
        assertEquals("Save", saveTitle(activity));
        clickToolbar(activity, R.id.action_save_color);
        assertEquals("Delete", saveTitle(activity));
        // Saving stores a true flag under the hex string itself as the preference key.
        assertTrue(MyApp.getSecurePreferences().getBoolean("#0000FF", false));
        clickToolbar(activity, R.id.action_save_color);
        assertEquals("Save", saveTitle(activity));

        clickToolbar(activity, R.id.action_set_color);
        idle();
        assertEquals(0xFF0000FF, wallpaperColour());

        // After a save followed by a delete, back still returns OK with addedColorBoolean true.
        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("addedColorBoolean", false));
    }

    @Test
    public void cancelledPickLeavesTheShownColourToSave() {
        DetailsActivity activity = start("#B22222");
        clickToolbar(activity, R.id.action_pick_color);
        // Cancel closes the picker without a change, so the save stores the colour from the
        // intent.
        click(dialog(), R.id.btnCancel);
        clickToolbar(activity, R.id.action_save_color);
        assertEquals("Delete", saveTitle(activity));
        // Checks the stored row in the colours database itself, not only the preference flag.
        MyColorsDatabase mine = new MyColorsDatabase(activity).createDatabase().reopen();
        assertEquals(1, mine.queryByColumn("mycolors", "hex", "#B22222").getCount());
    }
}
