package com.rendarix.slidingmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroller that lays the menu and the app side by side in its only child (a
 * horizontal LinearLayout). It is moved only by smoothScrollTo, never by the finger.
 */
public class RendarixSlideView extends HorizontalScrollView {

    /** Gives the size of each child once the scroller itself has been laid out. */
    public interface SizeCallback {
        void onGlobalLayout();

        void getViewSize(int idx, int w, int h, int[] dims);
    }

    public RendarixSlideView(Context context) {
        super(context);
        init();
    }

    public RendarixSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RendarixSlideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setHorizontalFadingEdgeEnabled(false);
        setVerticalFadingEdgeEnabled(false);
    }

    /**
     * Adds the children, sizes them by the callback after the first layout and scrolls so that
     * children[scrollToViewIdx] is shown.
     */
    public void initViews(final View[] children, final int scrollToViewIdx,
                          final SizeCallback sizeCallback) {
        // The scroller must already hold its LinearLayout child before initViews is called.
        final ViewGroup parent = (ViewGroup) getChildAt(0);
        for (View child : children) {
            // Children stay hidden until they get their real sizes in the layout callback.
            child.setVisibility(View.INVISIBLE);
            parent.addView(child);
        }
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // Removed first so this runs once. Re-adding the children below starts another
                // layout that would otherwise call it again.
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                sizeCallback.onGlobalLayout();
                // Removes the first children.length views, so the parent must hold only these
                // children. removeViewsInLayout avoids asking for a new layout in the middle of
                // one.
                parent.removeViewsInLayout(0, children.length);

                // The scroller's own size is passed to the callback so children can be sized
                // relative to it.
                int w = getMeasuredWidth();
                int h = getMeasuredHeight();
                int[] dims = new int[2];
                int scrollToX = 0;
                for (int i = 0; i < children.length; i++) {
                    sizeCallback.getViewSize(i, w, h, dims);
                    children[i].setVisibility(View.VISIBLE);
                    parent.addView(children[i], dims[0], dims[1]);
                    // The offset is the summed width of the children before the target. For
                    // example, widths 300 and 480 with index 1 give x = 300.
                    if (i < scrollToViewIdx) {
                        scrollToX += dims[0];
                    }
                }
                final int x = scrollToX;
                // Posted so the scroll runs after the layout that the re-added children start.
                // Before that layout the content is not wide enough to reach x.
                post(new Runnable() {
                    @Override
                    public void run() {
                        scrollBy(x, 0);
                    }
                });
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Ignores finger scrolling entirely. Returning false from both methods leaves every touch
        // to the children.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }
}
