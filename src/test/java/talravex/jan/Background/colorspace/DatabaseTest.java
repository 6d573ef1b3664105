/*
 * Exercises the two SQLite helpers on Robolectric's file system. ColorsDatabase copies the
 * colors.sqlite asset into the database folder, while MyColorsDatabase holds the user's saved
 * colours. Each helper is used in order: createDatabase, then reopen, then queries, then close.
 * count closes every cursor it measures, so none stays open between steps.
 */
package talravex.jan.Background.colorspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static int count(Cursor cursor) {
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void shippedColoursAreCopiedOnceAndNotAgain() {
        ColorsDatabase colors = new ColorsDatabase(context).createDatabase().reopen();
        assertTrue(context.getDatabasePath("colors.sqlite").exists());
        // There are 45 rows after the copy. One is then deleted through the static database handle
        // that the helper holds.
        assertEquals(45, count(colors.queryAll()));
        ColorsDatabase.database.execSQL("DELETE FROM colors WHERE _id = 1");
        colors.close();

        ColorsDatabase again = new ColorsDatabase(context).createDatabase().reopen();
        // A second createDatabase finds the file already present and does not copy over it, so the
        // deleted row stays gone.
        assertEquals(44, count(again.queryAll()));
        Cursor red = again.queryByColumn("colors", "_id", "27");
        // queryByColumn returns a cursor already on its first row, which is why getString works
        // without moving it.
        assertEquals("Red", red.getString(red.getColumnIndex("name")));
        red.close();
    }

    @Test
    public void aFailedCopyLeavesNoFileSoTheNextStartCopiesAgain() {
        // databaseName is static, so the finally block restores it for the other tests whatever
        // happens.
        ColorsDatabase.databaseName = "missing.sqlite"; // no such asset: the copy fails
        try {
            // The failed copy surfaces as an Error, not an Exception.
            assertThrows(Error.class, () -> new ColorsDatabase(context).createDatabase());
        } finally {
            ColorsDatabase.databaseName = "colors.sqlite";
        }
        // No partial file is left behind, so the next start still finds no database and copies
        // again.
        assertFalse(context.getDatabasePath("missing.sqlite").exists());
    }

    @Test
    public void savedColoursAreInsertedAndDeletedByHex() {
        MyColorsDatabase mine = new MyColorsDatabase(context).createDatabase().reopen();
        // The saved-colours database starts empty.
        assertEquals(0, count(mine.queryAll()));
        for (String hex : new String[]{"#123456", "#654321"}) {
            ContentValues values = new ContentValues();
            values.put("hex", hex);
            values.put("hueHSV", "210°");
            mine.insertColor(values);
        }
        assertEquals(1, count(mine.queryByColumn("mycolors", "hex", "#123456")));
        // deleteColor takes hex values in an array and removes only the matching row, leaving
        // #654321.
        mine.deleteColor(new String[]{"#123456"});
        Cursor left = mine.queryAll();
        assertEquals(1, left.getCount());
        assertEquals("#654321", left.getString(left.getColumnIndex("hex")));
        left.close();
    }
}
