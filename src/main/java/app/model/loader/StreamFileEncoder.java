/*
 * Copies an InputStream into a file through a pooled byte buffer. It returns true only when every
 * byte was written and the file closed without error. An IOException is logged at debug level and
 * yields false.
 */
package app.model.loader;

import android.util.Log;

import app.options2.FileEncoder;
import app.options2.Options;
import app.pool.ArrayPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes data from an input stream to a file.
 */
public class StreamFileEncoder implements FileEncoder<InputStream> {
    private static final String TAG = "StreamEncoder";

    private final ArrayPool byteArrayPool;

    public StreamFileEncoder(ArrayPool byteArrayPool) {
        this.byteArrayPool = byteArrayPool;
    }

    @Override
    public boolean encode(InputStream data, File file, Options options) {
        // 64 KB copy buffer borrowed from the pool
        byte[] buffer = byteArrayPool.get(65536, byte[].class);
        OutputStream fos = null;
        boolean success = false;
        try {
            fos = new FileOutputStream(file);
            int read;
            // Each read returns at most 65536 bytes, so a 153600-byte stream takes at least three
            // writes: 65536, 65536 and 22528.
            while ((read = data.read(buffer)) != -1) {
                fos.write(buffer, 0, read);
            }
            // Closing inside the try makes a failed final flush count as failure; the second close
            // in finally is then a no-op.
            fos.close();
            success = true;
        } catch (IOException e) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "Failed to encode data onto the OutputStream", e);
            }
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    // Do nothing.
                }
            }
            // The buffer goes back to the pool on every path, so it must not be used after this
            // line. The input stream is left open.
            byteArrayPool.put(buffer);
        }
        return success;
    }
}
