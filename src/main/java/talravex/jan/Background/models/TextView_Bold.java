/*
 * A TextView whose three constructors each finish the normal TextView setup and then set the
 * Roboto Bold font from the app's assets as its typeface.
 */
package talravex.jan.Background.models;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextView_Bold extends TextView {

	public TextView_Bold(Context context, AttributeSet attrs, int defStyle) {
	        super(context, attrs, defStyle);
	        applyTypeface();
	    }

	    private void applyTypeface() {
	        if (isInEditMode()) {
	            return;
	        }

	        if (!isInEditMode()) {
	        	// Runs after super, so this asset font replaces any typeface the XML attributes or
	        	// style applied, while editor previews return earlier and keep the default font.
	        	Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Bold.ttf");
	        	setTypeface(typeface);
	        }
	    }

	    public TextView_Bold(Context context, AttributeSet attrs) {
	        super(context, attrs);
	        applyTypeface();
	    }

	    public TextView_Bold(Context context) {
	        super(context);
	        applyTypeface();
	    }

}
