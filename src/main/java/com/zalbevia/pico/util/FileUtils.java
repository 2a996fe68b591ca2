/*
 * Loads an asset, or any stream, fully into memory as UTF-8 text. readAsset opens the asset and
 * hands it to readText, which owns and closes it.
 */
package com.zalbevia.pico.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class FileUtils {
    public static String readAsset(Context context, String path) throws IOException {
        return readText(context.getAssets().open(path));
    }

    /** Reads the stream to its end as UTF-8 text, and closes it. */
    public static String readText(InputStream stream) throws IOException {
        try (InputStream in = stream) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // Decoding only after all bytes are read keeps multi-byte characters intact when a
            // read splits them.
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }
}
