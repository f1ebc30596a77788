/*
 * Output buffer holding image planes, strides and dimensions. Releasing it passes the buffer to
 * the ReleaseCallback given at construction, instead of freeing anything itself.
 */
package app.media.codec;

import java.nio.ByteBuffer;

public class SampleBuffer extends DecoderOutputBuffer {
    public ByteBuffer[] planes;
    public int rowCount;
    public int[] strides;
    public int width;
    public int height;
    private final ReleaseCallback<SampleBuffer> owner;

    public SampleBuffer(ReleaseCallback<SampleBuffer> owner) {
        this.owner = owner;
    }

    @Override
    public void releaseOutputBuffer() {
        this.owner.onReleased(this);
    }
}
