/*
 * Draws what ImageView would normally draw into an offscreen bitmap the size of the view. A
 * BitmapShader bound to that bitmap then paints it onto the screen inside a centred circle.
 */
package com.rendarix.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its image clipped to a circle.
 */
public class ImageViewCircle extends ImageView {

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Offscreen copy of the view, recreated only when the view's size changes.
     */
    private Bitmap mBitmap;
    private Canvas mBitmapCanvas;

    public ImageViewCircle(Context context) {
        super(context);
    }

    public ImageViewCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewCircle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Nothing is drawn without a drawable or with a zero size; a zero-sized bitmap could not
        // be created.
        if (getDrawable() == null || width == 0 || height == 0) {
            return;
        }
        if (mBitmap == null || mBitmap.getWidth() != width || mBitmap.getHeight() != height) {
            mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            mBitmapCanvas = new Canvas(mBitmap);
            // The shader keeps pointing at the same bitmap, so redrawing into it is enough on
            // later frames.
            mPaint.setShader(new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
        // The image is drawn as ImageView would draw it, then painted through a circle.
        mBitmap.eraseColor(0);
        // ImageView draws the image onto the offscreen canvas, which applies its scale type and
        // padding.
        super.onDraw(mBitmapCanvas);
        // The circle's diameter is the shorter side: in a 200x100 view the radius is 50, centred
        // at (100, 50).
        canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, mPaint);
    }
}
