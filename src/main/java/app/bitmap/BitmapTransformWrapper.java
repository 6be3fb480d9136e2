/*
 * Wraps a bitmap transformation so it can be applied to the current frame of an animated drawable.
 * transform takes the GifBufferSource from the resource and wraps its frame bitmap in a
 * BitmapRecycler backed by the loader's bitmap pool. It runs the delegate on that wrapper, then
 * writes the resulting bitmap back into the drawable's shared state and returns the same resource.
 * Equality, hash code and disk cache key all come from the delegate, so two wrappers around equal
 * delegates are interchangeable.
 */
package app.bitmap;

import resource.ItemRef;

import pool.BitmapPool;

import request.RequestOptions;

import recycler.BitmapRecycler;

import image.ImageContext;
import image.ImageLoader;

import transform.ItemClickListener;

import app.support.CommonUtils;

import android.graphics.Bitmap;

import java.security.MessageDigest;

public final class BitmapTransformWrapper implements ItemClickListener {
    public final ItemClickListener delegate;

    public BitmapTransformWrapper(ItemClickListener itemClickListener) {
        CommonUtils.checkNotNullWithMessage(itemClickListener, "Argument must not be null");
        this.delegate = itemClickListener;
    }

    // Applies the wrapped transformation to the current frame bitmap
    @Override public final ItemRef transform(ImageContext glideContext, ItemRef resource, int width, int height) {
        // The resource must hold a GifBufferSource, or this cast throws ClassCastException.
        GifBufferSource cameraDrawable = (GifBufferSource)resource.get();
        BitmapPool bitmapPool = ImageLoader.get(glideContext).bitmapPool;
        Bitmap bitmap = cameraDrawable.drawableState.state.bitmap;
        BitmapRecycler bitmapResource = new BitmapRecycler(bitmapPool, bitmap);
        ItemRef itemRef = this.delegate.transform(glideContext, bitmapResource, width, height);
        // When the delegate returns the very same wrapper, its bitmap becomes the new frame and
        // must stay live, so the original is recycled only when a different resource came back.
        if (!bitmapResource.equals(itemRef)) {
            bitmapResource.recycle();
        }
        Bitmap transformedBitmap = (Bitmap) itemRef.get();
        LogFormatter gifState = cameraDrawable.drawableState.state;
        CommonUtils.checkNotNullWithMessage(transformedBitmap, "Argument must not be null");
        gifState.bitmap = transformedBitmap;
        // Records the delegate in the state's request options, so the state carries the
        // transformation that produced its current bitmap.
        gifState.requestOptions = gifState.requestOptions.apply(new RequestOptions().transform(this.delegate, true));
        // The input resource is returned as is; its contents were changed in place through the
        // shared state.
        return resource;
    }

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        this.delegate.updateDiskCacheKey(messageDigest);
    }

    @Override
    public final boolean equals(Object object) {
        if (object instanceof BitmapTransformWrapper) {
            BitmapTransformWrapper bitmapTransformWrapper = (BitmapTransformWrapper)object;
            return this.delegate.equals(bitmapTransformWrapper.delegate);
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        return this.delegate.hashCode();
    }
}
