/*
 * Lets an already open GIF decoder enter the image pipeline as its own model. The fetcher hands
 * back the decoder unchanged and has nothing to open, release or cancel.
 */
package com.bumptech.glide.load.resource.c;

import com.bumptech.glide.Priority;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;

/**
 * Loads a GifDecoder as itself: the decoder is both model and data.
 */
class GifFrameModelLoader implements ModelLoader<GifDecoder, GifDecoder> {

    @Override
    public DataFetcher<GifDecoder> getResourceFetcher(final GifDecoder model, int width, int height) {
        return new DataFetcher<GifDecoder>() {
            @Override
            public GifDecoder loadData(Priority priority) {
                return model;
            }

            @Override
            public void cleanup() {
            }

            @Override
            public String getId() {
                // The current frame index is the id, so frame 0 and frame 5 of one decoder give
                // the ids "0" and "5", and each frame is keyed apart.
                return String.valueOf(model.getCurrentFrameIndex());
            }

            @Override
            public void cancel() {
            }
        };
    }
}
