package com.rendarix.imageloder;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.IOException;

/**
 * Loads images from URLs with Picasso, showing the stub image while loading and on failure.
 */
public class ImageLoader {

    private Context mContext;
    private int mStubId;

    public ImageLoader(Context context, int stubId) {
        mContext = context.getApplicationContext();
        mStubId = stubId;
    }

    /** threadCount is left to Picasso, which runs its own download threads. */
    public ImageLoader(Context context, int stubId, int threadCount) {
        this(context, stubId);
    }

    public void DisplayImage(String url, ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
            // A null or empty URL shows the stub image. Any earlier pending load for this view is
            // cancelled first, so it cannot overwrite the stub.
            Picasso.with(mContext).cancelRequest(imageView);
            imageView.setImageResource(mStubId);
            return;
        }
        Picasso.with(mContext).load(url).placeholder(mStubId).error(mStubId).into(imageView);
    }

    /** Downloads the image on the calling thread; not on the UI thread. */
    public Bitmap getBitmap(String url, boolean useCache) throws IOException {
        RequestCreator request = Picasso.with(mContext).load(url);
        if (!useCache) {
            // With useCache false, the memory cache is neither read nor written for this request.
            request.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
        }
        // Blocks until the bitmap is ready. A failed download comes out as IOException.
        return request.get();
    }
}
