/*
 * Base output buffer carrying a timestamp and a skipped-buffer count; subclasses decide how
 * releasing returns it.
 */
package app.media.codec;

public abstract class DecoderOutputBuffer extends BaseBuffer {
    public long timeUs;
    public int skippedOutputBufferCount;

    public interface ReleaseCallback<S extends DecoderOutputBuffer> {
        void onReleased(S buffer);
    }

    public abstract void releaseOutputBuffer();
}
