/*
 * A Button whose three constructors each apply the bold Open Sans font from the app's assets, but
 * skip it in the layout editor's preview.
 */
package com.rendarix.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class CustomButtonOpenSansBold extends Button {

    /* Initialize CustomButtonOpenSansBold */

    public CustomButtonOpenSansBold(Context context) {
        super(context);
        if (!isInEditMode()) {
            setTypeFace();
        }
    }

    /* Initialize CustomButtonOpenSansBold */

    public CustomButtonOpenSansBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            setTypeFace();
        }
    }

    /* Initialize CustomButtonOpenSansBold */

    public CustomButtonOpenSansBold(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            setTypeFace();
        }
    }

	/* Setting the type face for Button */

    private void setTypeFace() {
        // createFromAsset builds a new Typeface for each instance and throws if the asset path is
        // missing, so renaming the font file makes constructing this button fail.
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/OpenSans-Bold_0.ttf"));
    }
}
