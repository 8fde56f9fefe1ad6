package com.rendarix.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Custom text view for Open Sans
 */

public class CustomOpenSanTextview extends TextView {

    /**
     * Initialize this class with Context
     */

    public CustomOpenSanTextview(Context context) {
        super(context);
        // Skipped in the layout editor, where assets are not available.
        if (!isInEditMode()) {
            setTypeFace();
        }
    }

    /**
     * Initialize this class with Context and attribute Set
     */

    public CustomOpenSanTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            setTypeFace();
        }
    }

    /**
     * Initialize this class with Context, attribute Set and Default style
     */

    public CustomOpenSanTextview(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            setTypeFace();
        }
    }

	/* Setting the type face for TextView */

    private void setTypeFace() {
        // Loaded once per view; the file name must match the asset exactly, including the _0
        // suffix.
        setTypeface(Typeface.createFromAsset(getContext().getAssets(),
                "fonts/OpenSans-Regular_0.ttf"));
    }
}
