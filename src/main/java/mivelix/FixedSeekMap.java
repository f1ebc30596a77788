package mivelix;

import at.d_2;

import mivelix.g_2;

import xs.e0_2;

final class FixedSeekMap extends d_2 implements g_2 {
    /**
     * header must be non-null; its f and c are passed to the superclass.
     */
    public FixedSeekMap(long length, long position, e0_2.a_2 header, boolean allowSeeks) {
        super(length, position, header.f, header.c, allowSeeks);
    }

    @Override
    public long d() {
        return -1L;
    }

    @Override
    public long h(long position) {
        return c(position);
    }
}
