/*
 * Turns a GIF decoder into one frame bitmap. decode takes the bitmap from source.getNextFrame()
 * and wraps it in a resource tied to the shared bitmap pool.
 */
package com.bumptech.glide.load.resource.c;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

/**
 * Takes the decoder's current frame as a Bitmap from the pool; advancing is left to the caller.
 */
class GifFrameResourceDecoder implements ResourceDecoder<GifDecoder, Bitmap> {
    private final BitmapPool bitmapPool;

    GifFrameResourceDecoder(BitmapPool bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    @Override
    public Resource<Bitmap> decode(GifDecoder source, int width, int height) {
        // Width and height play no part here; the frame comes at whatever size the decoder gives
        // it.
        return BitmapResource.obtain(source.getNextFrame(), bitmapPool);
    }

    @Override
    public String getId() {
        // This id is constant, so nothing about the source varies this part of the id.
        return "GifFrameResourceDecoder.com.bumptech.glide.load.resource.c";
    }
}
