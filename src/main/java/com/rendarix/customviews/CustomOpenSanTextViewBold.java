/*
 * A TextView that loads the bold Open Sans asset font in each of its three constructors, except
 * while isInEditMode reports a design-tool preview.
 */
package com.rendarix.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomOpenSanTextViewBold extends TextView {

    /* Initialize CustomOpenSanTextViewBold */

    public CustomOpenSanTextViewBold(Context context) {
        super(context);
        // Skipping the font in edit mode keeps the preview rendering, and the preview then shows
        // the default typeface.
        if (!isInEditMode()) {
            setTypeFace();
        }
    }

    /* Initialize CustomOpenSanTextViewBold */

    public CustomOpenSanTextViewBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            setTypeFace();
        }
    }

    /* Initialize CustomOpenSanTextViewBold */

    public CustomOpenSanTextViewBold(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            setTypeFace();
        }
    }

	/* Setting the type face for TextView */

    private void setTypeFace() {
        // This uses the same asset path as the bold button.
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/OpenSans-Bold_0.ttf"));
    }
}
