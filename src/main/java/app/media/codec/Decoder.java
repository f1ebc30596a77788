/*
 * Contract for a decoder that exchanges typed input and output buffers, with checked errors of
 * type E thrown by the dequeue and queue calls.
 */
package app.media.codec;

import com.google.android.exoplayer2.decoder.DecoderException;

public interface Decoder<I, O, E extends DecoderException> {
    O dequeueOutputBuffer() throws E;

    I dequeueInputBuffer() throws E;

    void release();

    void queueInputBuffer(I buffer) throws E;

    void flush();
}
