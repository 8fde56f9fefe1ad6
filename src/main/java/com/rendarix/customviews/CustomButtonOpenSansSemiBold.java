package com.rendarix.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button drawn in the semibold Open Sans face.
 */
public class CustomButtonOpenSansSemiBold extends Button {

    /**
     * Initialize this class with Context
     */

    public CustomButtonOpenSansSemiBold(Context context) {
        super(context);
        // Skipped in the layout editor, where the font asset cannot be loaded.
        if (!isInEditMode()) {
            setTypeFace();
        }
    }

    /**
     * Initialize this class with Context and attribute Set
     */

    public CustomButtonOpenSansSemiBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            setTypeFace();
        }
    }

    /**
     * Initialize this class with Context, attribute Set and Default style
     */

    public CustomButtonOpenSansSemiBold(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            setTypeFace();
        }
    }

	/* Setting the type face for Button */

    private void setTypeFace() {
        // A new Typeface is loaded from assets each time; the file name must match the asset
        // exactly.
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/OpenSans-Semibold_0.ttf"));
    }

}
