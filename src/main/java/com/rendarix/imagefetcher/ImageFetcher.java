package com.rendarix.imagefetcher;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Loads remote images into ImageViews in the background, scaled down to about imageSize pixels,
 * showing the loading image meanwhile.
 */
public class ImageFetcher {

    private Context mContext;
    private int mImageSize;
    private int mLoadingImage;

    public ImageFetcher(Context context, int imageSize) {
        // Holds the application context so a long-lived fetcher does not keep an activity alive.
        mContext = context.getApplicationContext();
        mImageSize = imageSize;
    }

    /** Picasso keeps the memory and disk caches, so the params need no further set-up. */
    public void addImageCache(ImageCache.ImageCacheParams cacheParams) {
    }

    public void setLoadingImage(int resId) {
        mLoadingImage = resId;
    }

    public void loadImage(String url, ImageView imageView) {
        // centerInside with onlyScaleDown fits the image in an imageSize square, keeps its aspect
        // ratio and never enlarges it. For example, 1000x500 with imageSize 200 gives 200x100. The
        // tag lets closeCache cancel these loads.
        Picasso.with(mContext).load(url).placeholder(mLoadingImage).error(mLoadingImage)
                .resize(mImageSize, mImageSize).centerInside().onlyScaleDown()
                .tag(this).into(imageView);
    }

    public void loadLocalImage(int resId, ImageView imageView) {
        // Cancels first so a pending URL load for a reused view cannot later replace the local
        // image.
        Picasso.with(mContext).cancelRequest(imageView);
        imageView.setImageResource(resId);
    }

    /** Cancels the loads still pending for this fetcher. */
    public void closeCache() {
        Picasso.with(mContext).cancelTag(this);
    }
}
