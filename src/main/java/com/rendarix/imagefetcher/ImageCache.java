package com.rendarix.imagefetcher;

import android.content.Context;

/**
 * Cache settings handed to an ImageFetcher; the bitmaps themselves are cached by Picasso.
 */
public class ImageCache {

    /**
     * This class is a plain holder. Values are kept exactly as given, with no range check.
     */
    public static class ImageCacheParams {
        public String uniqueName;
        public float memCacheSizePercent;

        public ImageCacheParams(Context context, String uniqueName) {
            // The context argument is not kept.
            this.uniqueName = uniqueName;
        }

        public void setMemCacheSizePercent(float percent) {
            memCacheSizePercent = percent;
        }
    }
}
