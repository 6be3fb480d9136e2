/*
 * Glide bitmap transformation that center-crops the source to a square and draws it as an
 * anti-aliased circle on a new bitmap. Because every instance hashes the same ID into the
 * disk-cache key and counts as equal, Glide caches and reuses circle results as one kind of
 * transform.
 */
package com.bravatix.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Crops a bitmap into a centred circle for Glide.
 */
public final class CircleTransform extends BitmapTransformation {
    /**
     * UTF-8 bytes of a fixed string, fed to the digest so that cached results of this transform
     * differ from untransformed or differently transformed entries.
     */
    public static final byte[] ID = "com.bravatix.glide.transformations.CircleTransform".getBytes(Charset.forName("UTF-8"));

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (toTransform == null) return null;
        final int width = toTransform.getWidth();
        final int height = toTransform.getHeight();

        // Uses the shorter side and centers the crop. For a 300x200 source, size is 200, x is 50
        // and y is 0, which gives a circle of radius 100 centered at (100,100).
        int size = Math.min(width, height);

        int x = (width - size) / 2;
        int y = (height - size) / 2;

        Bitmap squared = Bitmap.createBitmap(toTransform, x, y, size, size);
        // A freshly created bitmap starts fully transparent, so pixels outside the drawn circle
        // stay transparent.
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        // Every CircleTransform equals every other, which matches the constant hashCode below as
        // Glide's cache keys require.
        return o instanceof CircleTransform;
    }

    @Override
    public int hashCode() {
        return -1475184267;
    }
}
