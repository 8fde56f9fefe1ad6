package com.rendarix.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class ImageTextView extends TextView {

    /**
     * Initialize this class with Context
     */
    public ImageTextView(Context context) {
        super(context);
        // Skipped in the layout editor, where the font asset cannot be loaded.
        if (!isInEditMode()) {
            setTypeFace();
        }
    }

    /**
     * Initialize this class with Context and attribute Set
     */
    public ImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            setTypeFace();
        }
    }

    /**
     * Initialize this class with Context, attribute Set and Default style
     */
    public ImageTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            setTypeFace();
        }
    }

	/* Setting the type face for TextView */

    private void setTypeFace() {
        // Uses the AG.ttf asset instead of Open Sans.
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/AG.ttf"));
    }
}
