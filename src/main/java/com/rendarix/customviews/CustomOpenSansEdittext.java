/*
 * An EditText that switches to the regular Open Sans font from assets in each constructor, except
 * in the editor preview.
 */
package com.rendarix.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

public class CustomOpenSansEdittext extends EditText {

    public CustomOpenSansEdittext(Context context) {
        super(context);
        if (!isInEditMode()) {
            setTypeFace();
        }
    }

    public CustomOpenSansEdittext(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            setTypeFace();
        }
    }

    public CustomOpenSansEdittext(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            setTypeFace();
        }
    }

	/* Setting the type face for EditText */

    private void setTypeFace() {
        // If the asset is missing, createFromAsset throws, and inflating any layout that uses this
        // view then fails.
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/OpenSans-Regular_0.ttf"));
    }
}
