package com.bumptech.glide.load.resource.c;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.bumptech.glide.e_2;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * Loads GIF frames one at a time. Each loaded frame is posted to the handler for the uptime at
 * which it is due, so frames keep their timing even when a load finishes early. isLoadPending
 * keeps at most one request in flight.
 */
class GifFrameLoader {
    private DelayTarget currentFrame;
    private final FrameCallback frameCallback;
    private final com.bumptech.glide.b.a_2 gifDecoder;
    private final Handler mainHandler;
    private com.bumptech.glide.c_2<com.bumptech.glide.b.a_2, com.bumptech.glide.b.a_2, Bitmap, Bitmap> requestBuilder;
    private boolean isRunning = false;
    private boolean isLoadPending = false;
    private boolean isCleared;

    public interface FrameCallback {
        void onFrameReady(int i);
    }

    private class FrameHandlerCallback implements Handler.Callback {
        private FrameHandlerCallback() {
        }

        /**
         * Message 1 carries a loaded DelayTarget to show. Message 2 carries a frame no longer
         * shown, which is passed to e_2.a. Returning false leaves any other message to the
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
                e_2.a((DelayTarget) msg.obj);
                return false;
            }
        }
    }

    /**
     * Equal only to another UuidKey holding the same UUID. The no-argument constructor draws a
     * random UUID, so every frame request gets its own key.
     */
    static class UuidKey implements com.bumptech.glide.load.c_2 {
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

        public void a(MessageDigest messageDigest) throws UnsupportedEncodingException {
            throw new UnsupportedOperationException("Not implemented");
        }
    }

    /**
     * Keeps the loaded bitmap and delivers it as message 1 at targetTime, which is on the
     * SystemClock.uptimeMillis clock.
     */
    static class DelayTarget extends com.bumptech.glide.g.b.g<Bitmap> {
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

        /**
         * If loading took longer than the frame delay, targetTime is already past and the handler
         * runs the message as soon as it can.
         */
        @Override
        public void a(Bitmap resource, com.bumptech.glide.g.a.c_2<? super Bitmap> glideAnimation) {
            this.resource = resource;
            Message msg = this.handler.obtainMessage(1, this);
            this.handler.sendMessageAtTime(msg, this.targetTime);
        }
    }

    public GifFrameLoader(Context context, FrameCallback callback, com.bumptech.glide.b.a_2 decoder, int width, int height) {
        this(callback, decoder, null, createRequestBuilder(context, decoder, width, height, e_2.a(context).a()));
    }

    GifFrameLoader(FrameCallback callback, com.bumptech.glide.b.a_2 decoder, Handler handler,
            com.bumptech.glide.c_2<com.bumptech.glide.b.a_2, com.bumptech.glide.b.a_2, Bitmap, Bitmap> requestBuilder) {
        Handler definedHandler;
        // Without a handler, messages are handled on the main looper by FrameHandlerCallback. A
        // handler passed in must handle messages 1 and 2 itself.
        if (handler == null) {
            definedHandler = new Handler(Looper.getMainLooper(), new FrameHandlerCallback());
        } else {
            definedHandler = handler;
        }
        this.frameCallback = callback;
        this.gifDecoder = decoder;
        this.mainHandler = definedHandler;
        this.requestBuilder = requestBuilder;
    }

    /**
     * Rejects null. The builder is replaced, so a request already in flight keeps its old settings
     * and only later frames are transformed.
     */
    public void setFrameTransformation(com.bumptech.glide.load.g<Bitmap> frameTransformation) {
        if (frameTransformation == null) {
            throw new NullPointerException("Transformation must not be null");
        }
        this.requestBuilder = this.requestBuilder.b((com.bumptech.glide.load.g[]) new com.bumptech.glide.load.g[] { frameTransformation });
    }

    /**
     * Calling this again while running does nothing. Resetting isCleared lets frames that arrive
     * later be shown again.
     */
    public void start() {
        if (!this.isRunning) {
            this.isRunning = true;
            this.isCleared = false;
            loadNextFrame();
        }
    }

    /**
     * Only stops the next request. A frame already loading is still delivered and shown.
     */
    public void stop() {
        this.isRunning = false;
    }

    /**
     * From now on, frames delivered by handleFrameReady are sent straight back as message 2 and
     * not shown.
     */
    public void clear() {
        stop();
        if (this.currentFrame != null) {
            e_2.a(this.currentFrame);
            this.currentFrame = null;
        }
        this.isCleared = true;
    }

    public Bitmap getCurrentFrame() {
        return this.currentFrame != null ? this.currentFrame.getResource() : null;
    }

    /**
     * The isLoadPending guard means a second call before a frame arrives does nothing.
     */
    private void loadNextFrame() {
        if (this.isRunning && !this.isLoadPending) {
            this.isLoadPending = true;
            // Worked example: with uptime at 10000 ms and gifDecoder.b() returning 100, the frame
            // is due at 10100 ms.
            long targetTime = SystemClock.uptimeMillis() + ((long) this.gifDecoder.b());
            this.gifDecoder.a();
            DelayTarget next = new DelayTarget(this.mainHandler, this.gifDecoder.d(), targetTime);
            this.requestBuilder.b(new UuidKey()).a(next);
        }
    }

    /**
     * Runs on the handler's looper. The new frame becomes current before the callback, so
     * getCurrentFrame inside onFrameReady returns it. The previous frame is sent back only after
     * the swap.
     */
    void handleFrameReady(DelayTarget delayTarget) {
        if (this.isCleared) {
            this.mainHandler.obtainMessage(2, delayTarget).sendToTarget();
            return;
        }
        DelayTarget previous = this.currentFrame;
        this.currentFrame = delayTarget;
        this.frameCallback.onFrameReady(delayTarget.index);
        if (previous != null) {
            this.mainHandler.obtainMessage(2, previous).sendToTarget();
        }
        // Must be cleared before loadNextFrame, which otherwise returns without requesting.
        this.isLoadPending = false;
        loadNextFrame();
    }

    /**
     * The public constructor passes the GIF width and height as targetFrame and targetFrameHeight.
     */
    private static com.bumptech.glide.c_2<com.bumptech.glide.b.a_2, com.bumptech.glide.b.a_2, Bitmap, Bitmap> createRequestBuilder(Context context, com.bumptech.glide.b.a_2 gifDecoder,
            int targetFrame, int targetFrameHeight, com.bumptech.glide.load.b.a.c_2 bitmapPool) {
        return e_2.b(context).a(new g(), com.bumptech.glide.b.a_2.class).a(gifDecoder).a(Bitmap.class).b(com.bumptech.glide.load.resource.a_2.b()).b(new h(bitmapPool)).b(true).b(com.bumptech.glide.load.b.b_2.NONE).b(targetFrame, targetFrameHeight);
    }
}
