/*
 * A TextView set to the semibold Open Sans asset font by each of its three constructors, and left
 * on the default font in the design preview.
 */
package com.rendarix.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomOpensansSemibold extends TextView {

    /* Initialize CustomOpensansSemibold */

    public CustomOpensansSemibold(Context context) {
        super(context);
        if (!isInEditMode()) {
            setTypeFace();
        }
    }

    /* Initialize CustomOpensansSemibold */
    public CustomOpensansSemibold(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            setTypeFace();
        }
    }

    /* Initialize CustomOpensansSemibold */
    public CustomOpensansSemibold(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            setTypeFace();
        }
    }

	/* Setting the type face for TextView */

    private void setTypeFace() {
        // Each instance loads its own Typeface from assets, and the file name must match the asset
        // exactly or construction throws.
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/OpenSans-Semibold_0.ttf"));
    }
}
