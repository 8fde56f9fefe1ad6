/*
 * Draws a RatingBar's stars itself instead of using the platform drawables. onMeasure sizes the
 * view as one row of square cells, 32dp tall unless the parent's spec says otherwise. onDraw
 * splits the width into getNumStars() equal cells. For each cell it rebuilds the shared mPath
 * through buildShape, fills the shape clipped to the reached part of the rating, then strokes its
 * outline. Each colour and shape setter calls invalidate, so a change shows on the next draw;
 * while the bar is pressed, the pressed colours replace the on/off colours for every star.
 */
package com.rendarix.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * RatingBar that draws its own stars: circles when the polygon vertices are 0, otherwise stars
 * with that many points. Reached stars are filled, the others only outlined; while pressed the
 * pressed colours are used.
 */
public class FlexibleRatingBar extends RatingBar {

    /**
     * Default cell height in dp, turned into pixels with the display density: at density 2.0 it is
     * 64px.
     */
    private static final int DEFAULT_STAR_SIZE_DP = 32;

    /**
     * Reused on every draw; its colour is set per star in onDraw.
     */
    private Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mOutlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * One Path shared by all stars; buildShape resets it, so each star's shape replaces the
     * previous one.
     */
    private Path mPath = new Path();
    /**
     * Number of outer points; any value below 3 makes buildShape draw a circle instead.
     */
    private int mPolygonVertices = 5;
    private int mColorOutlineOn = Color.GRAY;
    private int mColorOutlineOff = Color.GRAY;
    private int mColorOutlinePressed = Color.GRAY;
    private int mColorFillOn = Color.GRAY;
    private int mColorFillPressedOn = Color.GRAY;

    public FlexibleRatingBar(Context context) {
        super(context);
        init();
    }

    public FlexibleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FlexibleRatingBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mFillPaint.setStyle(Paint.Style.FILL);
        mOutlinePaint.setStyle(Paint.Style.STROKE);
        // A 2dp outline, for example 3px at density 1.5; onDraw also shrinks the radius by this
        // width.
        mOutlinePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setPolygonVertices(int polygonVertices) {
        mPolygonVertices = polygonVertices;
        invalidate();
    }

    public void setColorOutlineOn(int color) {
        mColorOutlineOn = color;
        invalidate();
    }

    public void setColorOutlineOff(int color) {
        mColorOutlineOff = color;
        invalidate();
    }

    public void setColorOutlinePressed(int color) {
        mColorOutlinePressed = color;
        invalidate();
    }

    public void setColorFillOn(int color) {
        mColorFillOn = color;
        invalidate();
    }

    public void setColorFillPressedOn(int color) {
        mColorFillPressedOn = color;
        invalidate();
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int numStars = getNumStars();
        int starSize = (int) (DEFAULT_STAR_SIZE_DP * getResources().getDisplayMetrics().density);
        // resolveSize keeps the wanted height unless the parent's spec forces or caps it.
        int height = resolveSize(starSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        // The cell size is taken again from the resolved height so the width follows the real
        // height: height 100 with 10px top and bottom padding gives 80, and 5 stars then want
        // 400px plus horizontal padding.
        starSize = height - getPaddingTop() - getPaddingBottom();
        int width = resolveSize(starSize * numStars + getPaddingLeft() + getPaddingRight(),
                widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        int numStars = getNumStars();
        float starWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) numStars;
        float starHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Half the smaller side minus the whole stroke width keeps the stroke, which is centred on
        // the path, inside the cell: an 80x80 cell with a 4px stroke gives radius 36.
        float radius = Math.min(starWidth, starHeight) / 2f - mOutlinePaint.getStrokeWidth();
        float centerY = getPaddingTop() + starHeight / 2f;
        float rating = getRating();
        boolean pressed = isPressed();

        for (int i = 0; i < numStars; i++) {
            float centerX = getPaddingLeft() + starWidth * i + starWidth / 2f;
            buildShape(centerX, centerY, radius);
            // Reached fraction of this star, clamped to 0..1: rating 2.5 gives 1, 1, 0.5 and then
            // 0 for the fourth star.
            float filled = Math.max(0f, Math.min(1f, rating - i));
            if (filled > 0f) {
                // A partly reached star is filled from the left up to its fraction.
                canvas.save();
                // Clip runs from the shape's left edge, widened by the stroke, to that edge plus
                // the fraction of the diameter; with radius 36 and fraction 0.5 it ends exactly at
                // centerX.
                canvas.clipRect(centerX - radius - mOutlinePaint.getStrokeWidth(), 0,
                        centerX - radius + 2 * radius * filled, getHeight());
                mFillPaint.setColor(pressed ? mColorFillPressedOn : mColorFillOn);
                canvas.drawPath(mPath, mFillPaint);
                // Dropping the clip before the outline is drawn keeps the outline and the
                // following stars whole.
                canvas.restore();
            }
            // Pressed overrides everything; otherwise a star counts as on as soon as any part of
            // it is reached.
            if (pressed) {
                mOutlinePaint.setColor(mColorOutlinePressed);
            } else {
                mOutlinePaint.setColor(filled > 0f ? mColorOutlineOn : mColorOutlineOff);
            }
            canvas.drawPath(mPath, mOutlinePaint);
        }
    }

    /**
     * Fills mPath with one shape centred at the given point, either a circle or a star whose outer
     * points touch the radius.
     */
    private void buildShape(float centerX, float centerY, float radius) {
        mPath.reset();
        if (mPolygonVertices < 3) {
            mPath.addCircle(centerX, centerY, radius, Path.Direction.CW);
            return;
        }
        // A star: outer points alternate with inner points at half the radius.
        int points = mPolygonVertices * 2;
        for (int i = 0; i < points; i++) {
            // Even indices are the outer tips; odd indices are the inner corners at half the
            // radius.
            float r = (i % 2 == 0) ? radius : radius / 2f;
            // Starts at -PI/2, straight up since screen y grows downward, and steps PI/vertices: 5
            // vertices give 10 points, 36 degrees apart.
            double angle = -Math.PI / 2 + Math.PI * i / mPolygonVertices;
            float x = centerX + (float) (r * Math.cos(angle));
            float y = centerY + (float) (r * Math.sin(angle));
            if (i == 0) {
                mPath.moveTo(x, y);
            } else {
                mPath.lineTo(x, y);
            }
        }
        // Joins the last inner corner back to the first tip.
        mPath.close();
    }
}
