/*
 * Caches bitmaps by string key in an LruCache, reporting each bitmap's size in bytes as its value
 * size, measured from pixel rows on API levels below 12.
 */
package com.ixvonia.simbox.util.bitmapcache;

import android.graphics.Bitmap;
import android.os.Build;

import com.ixvonia.simbox.util.strcache.LruCache;

public final class BitmapLruCache extends LruCache<String, Bitmap> {
    public BitmapLruCache() {
    }

    public BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected int getValueSize(Bitmap bitmap) {
        return getBitmapSize(bitmap);
    }

    @Override
    protected String getClassName() {
        return BitmapLruCache.class.getName();
    }


    private static int getBitmapSize(Bitmap bitmap) {
        int bitmapSize;
        // HONEYCOMB_MR1 is API level 12, where getByteCount is available; older versions multiply
        // bytes per row by row count, so 100 rows of 400 bytes gives 40000.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            bitmapSize = bitmap.getByteCount();
        } else {
            bitmapSize = getByteCount(bitmap);
        }

        if (bitmapSize < 0) {
            throw new IllegalStateException("Bitmap size is negative. Size=" + bitmap);
        }

        return bitmapSize;
    }

    private static int getByteCount(Bitmap bitmap) {
        return bitmap.getRowBytes() * bitmap.getHeight();
    }
}
