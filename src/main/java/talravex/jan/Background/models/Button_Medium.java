/*
 * A Button whose three constructors each run the normal Button setup, then swap its typeface for
 * the Roboto Medium font loaded from the app's assets.
 */
package talravex.jan.Background.models;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class Button_Medium extends Button {

	public Button_Medium(Context context, AttributeSet attrs, int defStyle) {
	        super(context, attrs, defStyle);
	        applyTypeface();
	    }

	    private void applyTypeface() {
	        // In the layout editor preview isInEditMode is true, so the asset font is skipped and
	        // the default font shows instead.
	        if (isInEditMode()) {
	            return;
	        }

	        if (!isInEditMode()) {
	        	Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Medium.ttf");
	        	setTypeface(typeface);
	        }
	    }

	    public Button_Medium(Context context, AttributeSet attrs) {
	        super(context, attrs);
	        applyTypeface();
	    }

	    public Button_Medium(Context context) {
	        super(context);
	        applyTypeface();
	    }

}
