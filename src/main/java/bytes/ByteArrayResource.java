/*
 * Glide Resource holding a non-null byte array. The constructor rejects null, get hands back the
 * stored array itself, and getSize reports its length in bytes.
 */
package bytes;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;



/**
 * Simple resource wrapper for byte array.
 */
public class ByteArrayResource implements Resource<byte[]> {

    private final byte[] data;

    public ByteArrayResource(byte[] data) {
        this.data = Preconditions.checkNotNull(data);
    }

    @Override
    public byte[] get() {
        return data;
    }

    @Override
    public Class<byte[]> getResourceClass() {
        return byte[].class;
    }

    @Override
    public int getSize() {
        return data.length;
    }

    /**
     * Does nothing, so the array stays referenced after recycling.
     */
    @Override
    public void recycle() {
    }

}
