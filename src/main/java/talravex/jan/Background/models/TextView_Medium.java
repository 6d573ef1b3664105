/*
 * A TextView whose three constructors each end by applying the Roboto Medium font from the app's
 * assets, the same font Button_Medium puts on buttons.
 */
package talravex.jan.Background.models;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextView_Medium extends TextView {

	public TextView_Medium(Context context, AttributeSet attrs, int defStyle) {
	        super(context, attrs, defStyle);
	        applyTypeface();
	    }

	    private void applyTypeface() {
	        if (isInEditMode()) {
	            return;
	        }

	        if (!isInEditMode()) {
	        	// Set after super so the asset font replaces any typeface from XML attributes or
	        	// style; the path is relative to the app's assets folder.
	        	Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Medium.ttf");
	        	setTypeface(typeface);
	        }
	    }

	    public TextView_Medium(Context context, AttributeSet attrs) {
	        super(context, attrs);
	        applyTypeface();
	    }

	    public TextView_Medium(Context context) {
	        super(context);
	        applyTypeface();
	    }

}
