package mivelix;

import com.google.android.exoplayer2.extractor.ConstantBitrateSeekMap;

import mivelix.g_2;

import com.google.android.exoplayer2.audio.MpegAudioUtil;

final class FixedSeekMap extends ConstantBitrateSeekMap implements g_2 {
    /**
     * header must be non-null; its f and c are passed to the superclass.
     */
    public FixedSeekMap(long length, long position, MpegAudioUtil.Header header, boolean allowSeeks) {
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
