/*
 * Checks ColorAdapter's text filter on three colours by counting the rows left after each query,
 * in an order that also shows the filter always starts from the full list.
 */
package talravex.jan.Background.adapter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;

import talravex.jan.Background.AppTest;
import talravex.jan.Background.R;
import talravex.jan.Background.colorspace.ColorInfo;

public class ColorAdapterTest extends AppTest {

    private static ColorInfo colour(String name, String hex) {
        ColorInfo info = new ColorInfo();
        info.setName(name);
        info.setHex(hex);
        return info;
    }

    private static int filter(ColorAdapter adapter, String text) throws InterruptedException {
        boolean[] done = {false};
        // Filtering runs on a worker thread. The listener sets done once the results are
        // published, and waitFor polls it, so getCount is read only after the adapter's list has
        // been replaced.
        adapter.getFilter().filter(text, count -> done[0] = true);
        waitFor(() -> done[0]);
        return adapter.getCount();
    }

    @Test
    public void filterMatchesNamesAndHexAndEmptiesOnNoMatch() throws Exception {
        ArrayList<ColorInfo> colours = new ArrayList<>();
        colours.add(colour("Zelena", "#1CAC78"));
        colours.add(colour("Dark Green", "#006400"));
        colours.add(colour("Green", "#008000"));
        ColorAdapter adapter = new ColorAdapter(org.robolectric.RuntimeEnvironment.getApplication(),
                R.layout.item_row, colours, true, true);

        // GREEN matches Dark Green and Green but not Zelena, whose hex #1CAC78 does not contain
        // the text either.
        assertEquals("case is ignored", 2, filter(adapter, "GREEN"));
        assertEquals("accents in the query are dropped", 1, filter(adapter, "zelená"));
        // #0064 is a prefix of #006400 only, which shows hex values are searched as well as names.
        assertEquals(1, filter(adapter, "#0064"));
        assertEquals(3, filter(adapter, ""));
        assertEquals(0, filter(adapter, "zzz"));
        // After zzz has emptied the list, an empty query brings all three back, so filtering works
        // from the full set and not from the last result.
        assertEquals("a no-match query keeps the full set", 3, filter(adapter, ""));
    }
}
