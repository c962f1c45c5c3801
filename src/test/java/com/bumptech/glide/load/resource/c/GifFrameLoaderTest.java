package com.bumptech.glide.load.resource.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;

import com.bumptech.glide.Glide;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GifFrameLoaderTest {
    private static final int[] DELAYS = {100, 200, 300};
    private static final int[] COLORS = {0xFFFF0000, 0xFF00FF00, 0xFF0000FF};
    private final List<Integer> indices = new ArrayList<>();
    private final List<Long> times = new ArrayList<>();
    private final List<Integer> pixels = new ArrayList<>();
    private final List<Integer> widths = new ArrayList<>();
    private BitmapPool pool;
    private GifFrameLoader loader;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        pool = Glide.get(context).getBitmapPool();
        GifDecoder decoder = new GifDecoder(new GifDecoder.BitmapProvider() {
            public Bitmap obtain(int w, int h, Bitmap.Config config) {
                Bitmap b = pool.getDirty(w, h, config);
                return b != null ? b : Bitmap.createBitmap(w, h, config);
            }

            public void release(Bitmap bitmap) {
                pool.put(bitmap);
            }
        });
        assertEquals(GifDecoder.STATUS_OK, decoder.read(gif()));
        loader = new GifFrameLoader(context, i -> {
            Bitmap frame = loader.getCurrentFrame();
            indices.add(i);
            times.add(SystemClock.uptimeMillis());
            pixels.add(frame.getPixel(0, 0));
            widths.add(frame.getWidth());
        }, decoder, 4, 4);
    }

    /**
     * Glide and the main looper outlive the test, and the next test starts the clock again: a frame
     * still loading would come in there, due at this test's time, and its loader would go on. A
     * loader still showing a frame is running, with the next frame loading.
     */
    @After
    public void tearDown() throws Exception {
        if (loader.getCurrentFrame() != null) {
            loader.clear();
            awaitLoadingFrame();
        }
    }

    @Test
    public void startDeliversFramesInOrderAtTheirDelays() throws Exception {
        times.add(SystemClock.uptimeMillis());
        loader.start();
        loader.start();
        await(2);
        loader.start();
        await(4);
        // read() leaves the decoder on frame 0, so loading begins with frame 1, due after frame 0's delay.
        assertEquals(Arrays.asList(1, 2, 0, 1), indices);
        assertEquals(Arrays.asList(COLORS[1], COLORS[2], COLORS[0], COLORS[1]), pixels);
        for (int i = 0; i < 4; i++) {
            assertEquals(DELAYS[i % 3], times.get(i + 1) - times.get(i));
        }
    }

    @Test
    public void stopAndClear() throws Exception {
        loader.start();
        await(2);
        loader.stop();
        await(9);
        assertEquals(3, indices.size());
        loader.start();
        await(4);
        loader.clear();
        assertNull(loader.getCurrentFrame());
        awaitLoadingFrame();
        assertEquals(4, indices.size());
        assertNull(loader.getCurrentFrame());
        loader.start();
        await(5);
        assertEquals("a cleared loader starts again", 5, indices.size());
    }

    @Test
    public void frameTransformation() throws Exception {
        try {
            loader.setFrameTransformation(null);
            fail();
        } catch (NullPointerException expected) {
        }
        loader.start();
        await(1);
        loader.setFrameTransformation(new BitmapTransformation(pool) {
            protected Bitmap transform(BitmapPool p, Bitmap toTransform, int w, int h) {
                return Bitmap.createScaledBitmap(toTransform, 1, 1, false);
            }

            public String getId() {
                return "one-pixel";
            }
        });
        await(3);
        assertEquals(Arrays.asList(4, 4, 1), widths);
        assertEquals(Arrays.asList(COLORS[1], COLORS[2], COLORS[0]), pixels);
    }

    /**
     * Runs the main looper until the frame requested when the last one was shown has come back:
     * due after that frame's delay, it is the only message that can move the clock.
     */
    private void awaitLoadingFrame() throws InterruptedException {
        long due = times.get(times.size() - 1) + DELAYS[indices.get(indices.size() - 1)];
        await(() -> SystemClock.uptimeMillis() >= due);
        assertTrue("the frame loading came back", SystemClock.uptimeMillis() >= due);
    }

    private void await(int n) throws InterruptedException {
        await(() -> indices.size() >= n);
    }

    /** Runs the main looper, jumping the clock to each delayed message, until done or ~1 s. */
    private void await(BooleanSupplier done) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            looper.idle();
            long wait = looper.getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
            if (wait > 0) {
                looper.idleFor(java.time.Duration.ofMillis(wait));
            } else {
                Thread.sleep(5);
            }
        }
    }

    private static byte[] gif() throws Exception {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writer.setOutput(ImageIO.createImageOutputStream(out));
        writer.prepareWriteSequence(null);
        for (int i = 0; i < 3; i++) {
            BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
            for (int p = 0; p < 16; p++) {
                image.setRGB(p % 4, p / 4, COLORS[i]);
            }
            IIOMetadata meta = writer.getDefaultImageMetadata(new ImageTypeSpecifier(image), null);
            String format = meta.getNativeMetadataFormatName();
            IIOMetadataNode root = (IIOMetadataNode) meta.getAsTree(format);
            ((IIOMetadataNode) root.getElementsByTagName("GraphicControlExtension").item(0))
                    .setAttribute("delayTime", String.valueOf(DELAYS[i] / 10));
            meta.setFromTree(format, root);
            writer.writeToSequence(new IIOImage(image, null, meta), null);
        }
        writer.endWriteSequence();
        ((javax.imageio.stream.ImageOutputStream) writer.getOutput()).flush();
        return out.toByteArray();
    }
}
