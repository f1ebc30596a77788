package bytes;

import d6.k_2;

import cache2.c_2;

/**
 * Simple resource wrapper for byte array.
 */
public class ByteArrayResource implements c_2<byte[]> {

    /**
     * The array is held as given and returned from get, so edits made by either side are visible
     * to the other.
     */
    private final byte[] data;

    public ByteArrayResource(byte[] data) {
        this.data = k_2.d(data);
    }

    @Override
    public byte[] get() {
        return data;
    }

    @Override
    public Class<byte[]> c() {
        return byte[].class;
    }

    @Override
    public int d() {
        return data.length;
    }

    @Override
    public void a() {
    }

}
