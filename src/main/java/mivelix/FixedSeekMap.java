/*
 * Seeker backed by ExoPlayer's ConstantBitrateSeekMap, which takes its bitrate and frame size from
 * an MPEG audio header. Position-to-time lookups go to the superclass's getTimeUsAtPosition.
 */
package mivelix;

import com.google.android.exoplayer2.extractor.ConstantBitrateSeekMap;

import com.google.android.exoplayer2.extractor.mp3.Seeker;

import com.google.android.exoplayer2.audio.MpegAudioUtil;

final class FixedSeekMap extends ConstantBitrateSeekMap implements Seeker {
    /**
     * header must be non-null; its bitrate and frameSize are passed to the superclass.
     */
    public FixedSeekMap(long length, long position, MpegAudioUtil.Header header, boolean allowSeeks) {
        super(length, position, header.bitrate, header.frameSize, allowSeeks);
    }

    @Override
    public long getDataEndPosition() {
        // Always -1, whatever length was passed to the constructor.
        return -1L;
    }

    @Override
    public long getTimeUs(long position) {
        return getTimeUsAtPosition(position);
    }
}
