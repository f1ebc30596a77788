/*
 * Runs a list of ImageHeaderParser instances over one image source to find its orientation or
 * ImageType, stopping at the first parser that gives a definite answer. Each public overload
 * adapts one kind of source (a ParcelFileDescriptorRewinder, an InputStream or a ByteBuffer) into
 * a callback that returns the source to its starting point after every attempt, so each parser
 * sees the same bytes. The shared loops runOrientationParsers and runImageTypeParsers treat -1 and
 * ImageType.UNKNOWN as no answer and move on to the next parser.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.util.ByteBufferUtil;

public final class ImageHeaderParserUtils {

    private interface ImageTypeParserCallback {
        ImageType parse(ImageHeaderParser imageHeaderParser) throws IOException;
    }

    private interface OrientationParserCallback {
        int parseOrientation(ImageHeaderParser imageHeaderParser) throws IOException;
    }

    /**
     * Reopens the file descriptor as a fresh buffered stream for every parser, so no mark limit
     * applies on this path.
     */
    public static int getOrientation(List<ImageHeaderParser> list, final ParcelFileDescriptorRewinder parcelFileDescriptorRewinder, final ArrayPool byteArrayPool) throws IOException {
        return runOrientationParsers(list, new OrientationParserCallback() {
            @Override
            public int parseOrientation(ImageHeaderParser imageHeaderParser) throws IOException {
                RecyclableBufferedInputStream bufferedStream = null;
                try {
                    bufferedStream = new RecyclableBufferedInputStream(new FileInputStream(parcelFileDescriptorRewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
                    return imageHeaderParser.getOrientation(bufferedStream, byteArrayPool);
                } finally {
                    if (bufferedStream != null) {
                        // release hands the stream's buffer back to byteArrayPool; without it the
                        // pooled array would not be returned.
                        bufferedStream.release();
                    }
                    // Rewinding again after the parser leaves the descriptor at offset zero for
                    // the next parser, or for the caller once the loop ends, even if this parse
                    // threw.
                    parcelFileDescriptorRewinder.rewindAndGet();
                }
            }
        });
    }

    public static int getOrientation(List<ImageHeaderParser> list, InputStream inputStream, final ArrayPool byteArrayPool) throws IOException {
        // A null stream yields -1, the same value returned when no parser recognises the
        // orientation.
        if (inputStream == null) {
            return -1;
        }
        // mark and reset are what let the stream be replayed for each parser, so a stream without
        // mark support is first wrapped in a pooled buffered stream.
        if (!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, byteArrayPool);
        }
        final InputStream markedStream = inputStream;
        // Each parser may read up to 5 MiB before the stream is reset for the next one
        markedStream.mark(5242880);
        return runOrientationParsers(list, new OrientationParserCallback() {
            @Override
            public int parseOrientation(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getOrientation(markedStream, byteArrayPool);
                } finally {
                    // Resetting in finally returns to the mark even when getOrientation throws,
                    // though the exception still ends the loop.
                    markedStream.reset();
                }
            }
        });
    }

    public static int getOrientation(List<ImageHeaderParser> list, final ByteBuffer byteBuffer, final ArrayPool byteArrayPool) throws IOException {
        return byteBuffer == null ? -1 : runOrientationParsers(list, new OrientationParserCallback() {
            @Override
            public int parseOrientation(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getOrientation(byteBuffer, byteArrayPool);
                } finally {
                    // Puts the buffer position back to zero, since each parser advances it while
                    // reading.
                    ByteBufferUtil.rewind(byteBuffer);
                }
            }
        });
    }

    private static int runOrientationParsers(List<ImageHeaderParser> list, OrientationParserCallback orientationParserCallback) throws IOException {
        // Parsers are tried in list order. With a list [A, B] where A returns -1 and B returns 90,
        // the result is 90 and no later parser is called. An empty list returns -1 at once.
        int size = list.size();
        for (int i = 0; i < size; i++) {
            int orientation = orientationParserCallback.parseOrientation(list.get(i));
            if (orientation != -1) {
                return orientation;
            }
        }
        return -1;
    }

    public static ImageType getType(List<ImageHeaderParser> list, final ParcelFileDescriptorRewinder parcelFileDescriptorRewinder, final ArrayPool byteArrayPool) throws IOException {
        return runImageTypeParsers(list, new ImageTypeParserCallback() {
            @Override
            public ImageType parse(ImageHeaderParser imageHeaderParser) throws IOException {
                RecyclableBufferedInputStream bufferedStream = null;
                try {
                    bufferedStream = new RecyclableBufferedInputStream(new FileInputStream(parcelFileDescriptorRewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
                    // Type detection reads only the stream; the pool is used by the wrapper, not
                    // passed to the parser.
                    return imageHeaderParser.getType(bufferedStream);
                } finally {
                    if (bufferedStream != null) {
                        bufferedStream.release();
                    }
                    parcelFileDescriptorRewinder.rewindAndGet();
                }
            }
        });
    }

    public static ImageType getType(List<ImageHeaderParser> list, InputStream inputStream, final ArrayPool byteArrayPool) throws IOException {
        if (inputStream == null) {
            return ImageType.UNKNOWN;
        }
        if (!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, byteArrayPool);
        }
        final InputStream markedStream = inputStream;
        // Each parser may read up to 5 MiB before the stream is reset for the next one
        markedStream.mark(5242880);
        return runImageTypeParsers(list, new ImageTypeParserCallback() {
            @Override
            public ImageType parse(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getType(markedStream);
                } finally {
                    markedStream.reset();
                }
            }
        });
    }

    /**
     * No ArrayPool is taken here, as ImageHeaderParser.getType on a ByteBuffer is called without
     * one.
     */
    public static ImageType getType(List<ImageHeaderParser> list, final ByteBuffer byteBuffer) throws IOException {
        return byteBuffer == null ? ImageType.UNKNOWN : runImageTypeParsers(list, new ImageTypeParserCallback() {
            @Override
            public ImageType parse(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getType(byteBuffer);
                } finally {
                    ByteBufferUtil.rewind(byteBuffer);
                }
            }
        });
    }

    /**
     * Mirrors runOrientationParsers with UNKNOWN in place of -1: the first other ImageType wins,
     * and an empty list or all-UNKNOWN results give UNKNOWN.
     */
    private static ImageType runImageTypeParsers(List<ImageHeaderParser> list, ImageTypeParserCallback imageTypeParserCallback) throws IOException {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageType imageTypeParse = imageTypeParserCallback.parse(list.get(i));
            if (imageTypeParse != ImageType.UNKNOWN) {
                return imageTypeParse;
            }
        }
        return ImageType.UNKNOWN;
    }
}
