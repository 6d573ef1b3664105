/*
 * Shared setup and user-level helpers for the screen tests. Before each test, preferences are
 * cleared and AsyncTask background work runs directly on the caller. The helpers find the two list
 * tabs by their header count, click rows, toolbar items and dialog views, read text, and sample
 * the wallpaper. waitFor handles work that reaches the main looper from elsewhere, and idle runs
 * whatever is already posted.
 */
package talravex.jan.Background;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.function.BooleanSupplier;

import talravex.jan.Background.activities.ListActivity;

/**
 * Base of the screen tests: each starts with empty preferences (MyApp keeps one store for the
 * process) and runs AsyncTask work at once; the helpers act as the user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void freshState() {
        // commit writes synchronously, so the clear is done before the test's first screen reads
        // preferences.
        MyApp.getSecurePreferences().edit().clear().commit();
        // Runnable::run makes each AsyncTask's background step run on the calling thread instead
        // of a pool.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    protected static void setPref(String key, boolean value) {
        MyApp.getSecurePreferences().edit().putBoolean(key, value).commit();
    }

    /** Runs the main looper until the condition holds, for work that other threads post to it. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of about 10 ms each, so roughly five seconds before giving up.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checked once more after the loop, so a condition met in the last round still passes.
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first tab's list carries the search header; the second tab's list has none. */
    protected static ListView tab(Activity activity, int position) {
        ViewGroup pager = (ViewGroup) activity.findViewById(R.id.viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            ListView list = pager.getChildAt(i).findViewById(R.id.list);
            if (list != null && list.getHeaderViewsCount() == (position == 0 ? 1 : 0)) return list;
        }
        throw new AssertionError("no tab " + position);
    }

    protected static int rows(ListView list) {
        // The adapter counts header views, so they are subtracted; for example, 46 items with one
        // header gives 45 rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    /** The saved colours, as a newly started main screen lists them on its second tab. */
    protected static int savedColours() {
        // Builds a fresh ListActivity each time, so the count reflects what is stored now, not
        // what an open screen shows.
        return rows(tab(Robolectric.buildActivity(ListActivity.class).setup().get(), 1));
    }

    protected static void clickRow(ListView list, int row) {
        // Rows are numbered without headers; on tab 0, row 0 is adapter position 1.
        int position = row + list.getHeaderViewsCount();
        // Builds the row view from the adapter, since the list may not have laid it out.
        View view = list.getAdapter().getView(position, null, list);
        list.performItemClick(view, position, position);
    }

    protected static void clickToolbar(Activity activity, int itemId) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.myToolbar);
        // Runs the item's action as if it were tapped, whether or not it is visible in the
        // toolbar.
        toolbar.getMenu().performIdentifierAction(itemId, 0);
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static void click(Dialog dialog, int viewId) {
        dialog.findViewById(viewId).performClick();
        // Runs posted main-looper work, so the click's effects are in place before the test checks
        // them.
        idle();
    }

    protected static String text(Dialog dialog, int viewId) {
        return ((TextView) dialog.findViewById(viewId)).getText().toString();
    }

    protected static String text(Activity activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    protected static int wallpaperColour() {
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication()))
                .getBitmap(WallpaperManager.FLAG_SYSTEM);
        // Reads only pixel (0, 0), which is enough for checks that expect a single-colour
        // wallpaper.
        return wallpaper.getPixel(0, 0);
    }
}
