/*
 * A TextView that, in each of its three constructors, applies the Roboto Light font from the app's
 * assets once the normal TextView setup is done.
 */
package talravex.jan.Background.models;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextView_Light extends TextView {

	public TextView_Light(Context context, AttributeSet attrs, int defStyle) {
	        super(context, attrs, defStyle);
	        applyTypeface();
	    }

	    private void applyTypeface() {

	        // Layout editor previews report isInEditMode as true, and returning here leaves them
	        // on the default font instead of loading the asset.
	        if (isInEditMode()) {
	            return;
	        }

	        if (!isInEditMode()) {
	        	Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Light.ttf");
	        	setTypeface(typeface);
	        }
	    }

	    public TextView_Light(Context context, AttributeSet attrs) {
	        super(context, attrs);
	        applyTypeface();
	    }

	    public TextView_Light(Context context) {
	        super(context);
	        applyTypeface();
	    }

}
