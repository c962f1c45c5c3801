/*
 * Loads GIF frames one at a time through a Glide request and shows each on the main thread no
 * earlier than its frame delay. start sets the running flag and calls loadNextFrame, which
 * advances the decoder and requests that frame into a DelayTarget. When the bitmap arrives, the
 * target posts message 1 for its due time. handleFrameReady then makes it the current frame,
 * notifies the FrameCallback, posts message 2 to clear the previous frame and loads the next one.
 * isLoadPending keeps loadNextFrame to one request at a time, and isCleared makes a frame that
 * lands after clear be released instead of shown.
 */
package com.bumptech.glide.load.resource.c;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.NullEncoder;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.UUID;

class GifFrameLoader {
    /**
     * The frame on display. getCurrentFrame reads its bitmap, and it is handed to Glide.clear when
     * a newer frame replaces it or when clear is called.
     */
    private DelayTarget currentFrame;
    private final FrameCallback frameCallback;
    private final GifDecoder gifDecoder;
    private final Handler mainHandler;
    private GenericRequestBuilder<GifDecoder, GifDecoder, Bitmap, Bitmap> requestBuilder;
    private boolean isRunning = false;
    /**
     * True from the moment loadNextFrame issues a request until handleFrameReady receives the
     * result; while it is true, further loadNextFrame calls do nothing.
     */
    private boolean isLoadPending = false;
    /**
     * Set by clear and reset by start; a frame delivered while it is set is released through
     * message 2 and never becomes currentFrame.
     */
    private boolean isCleared;

    public interface FrameCallback {
        void onFrameReady(int index);
    }

    private class FrameHandlerCallback implements Handler.Callback {
        private FrameHandlerCallback() {
        }

        /**
         * Message 1 carries a loaded DelayTarget to show. Message 2 carries a frame no longer
         * shown, which is passed to Glide.clear. Returning false leaves any other message to the
         * handler's default handling.
         */
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                DelayTarget target = (DelayTarget) msg.obj;
                GifFrameLoader.this.handleFrameReady(target);
                return true;
            } else if (msg.what != 2) {
                return false;
            } else {
                Glide.clear((DelayTarget) msg.obj);
                return false;
            }
        }
    }

    /**
     * Equality and hash come only from the UUID; loadNextFrame gives each request a new random
     * one, so no two frame requests share a signature even though they all load the same decoder.
     */
    static class UuidKey implements Key {
        private final UUID uuid;

        public UuidKey() {
            this(UUID.randomUUID());
        }

        UuidKey(UUID uuid) {
            this.uuid = uuid;
        }

        public boolean equals(Object o) {
            if (o instanceof UuidKey) {
                return ((UuidKey) o).uuid.equals(this.uuid);
            }
            return false;
        }

        public int hashCode() {
            return this.uuid.hashCode();
        }

        public void updateDiskCacheKey(MessageDigest messageDigest) throws UnsupportedEncodingException {
            throw new UnsupportedOperationException("Not implemented");
        }
    }

    /**
     * Holds one decoded frame with its index and the uptime at which it should appear. Scheduling
     * message 1 at targetTime makes a frame that decodes early wait out its delay, while a late
     * one is delivered as soon as the handler reaches it.
     */
    static class DelayTarget extends SimpleTarget<Bitmap> {
        private final int index;
        private final Handler handler;
        private Bitmap resource;
        private final long targetTime;

        public DelayTarget(Handler handler, int index, long targetTime) {
            this.handler = handler;
            this.index = index;
            this.targetTime = targetTime;
        }

        public Bitmap getResource() {
            return this.resource;
        }

        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
            this.resource = resource;
            Message msg = this.handler.obtainMessage(1, this);
            this.handler.sendMessageAtTime(msg, this.targetTime);
        }
    }

    public GifFrameLoader(Context context, FrameCallback callback, GifDecoder decoder, int width, int height) {
        this(callback, decoder, null, createRequestBuilder(context, decoder, width, height, Glide.get(context).getBitmapPool()));
    }

    GifFrameLoader(FrameCallback callback, GifDecoder decoder, Handler handler,
            GenericRequestBuilder<GifDecoder, GifDecoder, Bitmap, Bitmap> requestBuilder) {
        this.frameCallback = callback;
        this.gifDecoder = decoder;
        // With no handler supplied, one on the main looper is built around FrameHandlerCallback,
        // so handleFrameReady and the release of old frames run on the main thread.
        this.mainHandler = handler == null ? new Handler(Looper.getMainLooper(), new FrameHandlerCallback()) : handler;
        this.requestBuilder = requestBuilder;
    }

    public void setFrameTransformation(Transformation<Bitmap> frameTransformation) {
        if (frameTransformation == null) {
            throw new NullPointerException("Transformation must not be null");
        }
        // The builder returned by transform replaces the stored one, so only requests made after
        // this call use the new transformation.
        this.requestBuilder = this.requestBuilder.transform(frameTransformation);
    }

    public void start() {
        if (!this.isRunning) {
            this.isRunning = true;
            // Reset so that frames arriving after a restart are shown again rather than released.
            this.isCleared = false;
            loadNextFrame();
        }
    }

    public void stop() {
        // Only the flag changes: a request already in flight still completes and is shown by
        // handleFrameReady, but the loadNextFrame call that follows then issues nothing.
        this.isRunning = false;
    }

    public void clear() {
        stop();
        // The displayed frame is released at once; a frame still in flight is released later by
        // handleFrameReady because isCleared is set below.
        if (this.currentFrame != null) {
            Glide.clear(this.currentFrame);
            this.currentFrame = null;
        }
        this.isCleared = true;
    }

    public Bitmap getCurrentFrame() {
        return this.currentFrame != null ? this.currentFrame.getResource() : null;
    }

    private void loadNextFrame() {
        if (this.isRunning && !this.isLoadPending) {
            this.isLoadPending = true;
            // Worked example: with uptime at 10000 ms and gifDecoder.getNextDelay() returning 100, the frame
            // is due at 10100 ms.
            long targetTime = SystemClock.uptimeMillis() + this.gifDecoder.getNextDelay();
            // The delay is read before advance moves the decoder, while the index given to
            // DelayTarget is read after it.
            this.gifDecoder.advance();
            DelayTarget next = new DelayTarget(this.mainHandler, this.gifDecoder.getCurrentFrameIndex(), targetTime);
            // A fresh UuidKey signature per request keeps each frame from being matched with an
            // earlier request for the same decoder.
            this.requestBuilder.signature(new UuidKey()).into(next);
        }
    }

    void handleFrameReady(DelayTarget delayTarget) {
        // After clear, the arriving frame goes straight to message 2 and the pending flag drops
        // without starting another load.
        if (this.isCleared) {
            this.mainHandler.obtainMessage(2, delayTarget).sendToTarget();
            this.isLoadPending = false;
            return;
        }
        DelayTarget previous = this.currentFrame;
        this.currentFrame = delayTarget;
        // currentFrame is set before the callback so getCurrentFrame returns the new bitmap inside
        // onFrameReady; the previous frame is released only afterwards.
        this.frameCallback.onFrameReady(delayTarget.index);
        if (previous != null) {
            this.mainHandler.obtainMessage(2, previous).sendToTarget();
        }
        // The flag must drop before loadNextFrame or the next request would be skipped; if stop
        // was called, loadNextFrame returns without loading.
        this.isLoadPending = false;
        loadNextFrame();
    }

    private static GenericRequestBuilder<GifDecoder, GifDecoder, Bitmap, Bitmap> createRequestBuilder(Context context, GifDecoder gifDecoder,
            int width, int height, BitmapPool bitmapPool) {
        // The decoder itself is the model, fed through GifFrameModelLoader and decoded by
        // GifFrameResourceDecoder with the shared bitmap pool; source encoding uses NullEncoder,
        // memory and disk caching are off, and output is sized to width by height.
        return Glide.with(context).using(new GifFrameModelLoader(), GifDecoder.class).load(gifDecoder).as(Bitmap.class).sourceEncoder(NullEncoder.get()).decoder(new GifFrameResourceDecoder(bitmapPool)).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).override(width, height);
    }
}
