/*
 * Public view fields only, with no logic; whoever builds the row must set every field it binds,
 * since nothing here checks for null.
 */
package talravex.jan.Background.models;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views of one item_row, looked up once by ColorAdapter and kept as the row's tag.
 */
public class ColorViewHolder {
    public LinearLayout itemLayout;
    public LinearLayout line;
    public FrameLayout squareLayout;
    public View square;
    public TextView name;
    public TextView hex;
    public TextView redRGB;
    public TextView greenRGB;
    public TextView blueRGB;
    public TextView id;
}
