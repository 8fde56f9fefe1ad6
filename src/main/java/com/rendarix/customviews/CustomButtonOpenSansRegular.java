package com.rendarix.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button drawn in the regular Open Sans face.
 */
public class CustomButtonOpenSansRegular extends Button {

    /**
     * Initialize this class with Context
     */

    public CustomButtonOpenSansRegular(Context context) {
        super(context);
        // Skipped in the layout editor, where the font asset cannot be loaded.
        if (!isInEditMode()) {
            setTypeFace();
        }
    }

    /**
     * Initialize this class with Context and attribute Set
     */

    public CustomButtonOpenSansRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            setTypeFace();
        }
    }

    /**
     * Initialize this class with Context, attribute Set and Default style
     */

    public CustomButtonOpenSansRegular(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            setTypeFace();
        }
    }

	/* Setting the type face for Button */

    private void setTypeFace() {
        // A new Typeface is loaded from assets each time a button is built.
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/OpenSans-Regular_0.ttf"));
    }

}
