package talravex.jan.Background;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import talravex.jan.Background.activities.ListActivity;
import talravex.jan.Background.colorspace.ColorInfo;

@RunWith(RobolectricTestRunner.class)
public class ListActivityTest {

    /** The first tab's list carries the search header; the second tab's list has none. */
    static ListView tab(ListActivity activity, int position) {
        ViewGroup pager = (ViewGroup) activity.findViewById(R.id.viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            ListView list = pager.getChildAt(i).findViewById(R.id.list);
            if (list != null && list.getHeaderViewsCount() == (position == 0 ? 1 : 0)) return list;
        }
        throw new AssertionError("no tab " + position);
    }

    @Test
    public void startListsShippedColours() {
        ListActivity activity = Robolectric.buildActivity(ListActivity.class).setup().get();
        ListView all = tab(activity, 0);
        assertEquals(45 + 1, all.getAdapter().getCount());
        ColorInfo first = (ColorInfo) all.getAdapter().getItem(1);
        assertEquals("Alice Blue", first.getName());
        assertEquals("#F0F8FF", first.getHex());
        assertEquals(0, tab(activity, 1).getAdapter().getCount());
    }
}
