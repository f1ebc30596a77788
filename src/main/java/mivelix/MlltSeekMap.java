/*
 * Seeker built from an ID3 MLLT frame. create sums the frame's per-entry values into two parallel
 * tables, one of byte positions and one of times, and interpolate maps linearly between them in
 * either direction. getSeekPoints goes from time to position, and getTimeUs goes from position to
 * time. The tables never change after construction.
 */
package mivelix;

import android.util.Pair;

import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.extractor.SeekPoint;

import com.google.android.exoplayer2.metadata.id3.MlltFrame;

import com.google.android.exoplayer2.extractor.mp3.Seeker;

import com.google.android.exoplayer2.util.Util;

final class MlltSeekMap implements Seeker {
    private final long durationUs;
    private final long[] positions;
    private final long[] timesUs;

    private MlltSeekMap(long[] positions, long[] times, long durationUs) {
        this.positions = positions;
        this.timesUs = times;
        // Only this exact sentinel makes the duration come from Util.s0 of the last cumulative
        // time; any other value, zero included, is kept as given.
        this.durationUs = durationUs == -9223372036854775807L ? Util.s0(times[times.length - 1]) : durationUs;
    }

    public static MlltSeekMap create(long startPosition, MlltFrame mlltFrame, long durationUs) {
        int length = mlltFrame.e.length + 1;
        long[] positions = new long[length];
        long[] times = new long[length];
        positions[0] = startPosition;
        long time = 0;
        times[0] = 0;
        for (int i = 1; i <= mlltFrame.e.length; i++) {
            // Each entry is a running sum. For example, with startPosition 1000, c 100 and e {4,
            // 6}, the positions become 1000, 1104 and 1210.
            startPosition += mlltFrame.c + mlltFrame.e[i - 1];
            time += mlltFrame.d + mlltFrame.f[i - 1];
            positions[i] = startPosition;
            times[i] = time;
        }
        return new MlltSeekMap(positions, times, durationUs);
    }

    // Linear interpolation of value between the two keys surrounding the given key.
    private static Pair<Long, Long> interpolate(long key, long[] keys, long[] values) {
        int index = Util.i(keys, key, true, true);
        long startKey = keys[index];
        long startValue = values[index];
        int nextIndex = index + 1;
        // At the last entry there is no next key, so the stored key is returned instead of the
        // requested one.
        if (nextIndex == keys.length) {
            return Pair.create(Long.valueOf(startKey), Long.valueOf(startValue));
        }
        long endKey = keys[nextIndex];
        // Equal neighbouring keys give a fraction of 0, which avoids a division by zero. For keys
        // 0 and 1000 with values 500 and 1500, key 250 yields 500 + 0.25 × 1000 = 750.
        return Pair.create(Long.valueOf(key), Long.valueOf(((long) ((endKey == startKey ? 0.0d : ((double) key - startKey) / (endKey - startKey)) * (values[nextIndex] - startValue))) + startValue));
    }

    @Override
    public long getDataEndPosition() {
        return -1L;
    }

    @Override
    public long getDurationUs() {
        return this.durationUs;
    }

    @Override
    public SeekMap.SeekPoints getSeekPoints(long timeUs) {
        Pair<Long, Long> point = interpolate(Util.K0(Util.q(timeUs, 0L, this.durationUs)), this.timesUs, this.positions);
        return new SeekMap.SeekPoints(new SeekPoint(Util.s0(((Long) point.first).longValue()), ((Long) point.second).longValue()));
    }

    @Override
    public boolean isSeekable() {
        return true;
    }

    @Override
    public long getTimeUs(long position) {
        return Util.s0(((Long) interpolate(position, this.positions, this.timesUs).second).longValue());
    }
}
