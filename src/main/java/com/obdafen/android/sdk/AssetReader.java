/*
 * Reads a whole bundled asset of the app into a String, 4096 bytes at a time.
 */
package com.obdafen.android.sdk;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

class AssetReader {

    /**
     * The text (UTF-8) of an asset of the app. A missing asset throws IllegalStateException.
     */
    protected static String readAsset(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream and never 0 here, since the buffer is not
            // empty. Each pass copies only the n bytes actually read.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // Decoding once, after all bytes are in, keeps a multi-byte UTF-8 character that is
            // split across two reads intact.
            return out.toString("UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read asset " + name, e);
        }
    }

}
