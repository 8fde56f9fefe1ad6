package com.rendarix.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.View;

/**
 * This class is used to draw circle image
 */
public class CustomCircle extends View {

    private int mWidth;
    private int mHeight;
    private Bitmap mBitmap;

    /**
     * Constructor for this class and assigning values
     */
    public CustomCircle(Context context, Bitmap bitmap, int w, int h) {
        super(context);
        mBitmap = bitmap;
        mWidth = w;
        mHeight = h;
    }

    @Override
    public void onDraw(Canvas canvas) {
        Paint paint = new Paint();
        // The clipped bitmap is drawn at offset (30, 20) on every draw.
        canvas.drawBitmap(getClip(), 30, 20, paint);
    }

    /**
     * Clips the bitmap to a circle
     *
     * @return the clipped bitmap
     */
    public Bitmap getClip() {
        // The canvas draws into a new bitmap of the same size, so the source is read but never
        // changed, and may be immutable.
        Bitmap output = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        // The circle is centred at (mWidth, mHeight) with radius mWidth, so w and h give the
        // centre rather than the size.
        canvas.drawCircle(mWidth, mHeight, mWidth, paint);
        // SRC_IN keeps bitmap pixels only where the circle was drawn.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(mBitmap, rect, rect, paint);
        return output;
    }
}
