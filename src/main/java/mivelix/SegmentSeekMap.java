/*
 * Seeker that records time and position pairs as they arrive and answers lookups from them without
 * interpolation. getSeekPoints returns the entry found for a time, plus the next entry when the
 * match is inexact. getTimeUs returns the time stored at the entry found for a position. The
 * duration can be replaced after construction.
 */
package mivelix;

import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.extractor.SeekPoint;

import com.google.android.exoplayer2.extractor.mp3.Seeker;

import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.util.LongArray;

final class SegmentSeekMap implements Seeker {
    private long durationUs;
    private final long startPosition;
    private final LongArray timesUs;
    private final LongArray positions;

    public SegmentSeekMap(long durationUs, long firstPosition, long startPosition) {
        this.durationUs = durationUs;
        this.startPosition = startPosition;
        this.timesUs = new LongArray();
        this.positions = new LongArray();
        this.timesUs.a(0L);
        this.positions.a(firstPosition);
    }

    public boolean isWithinLastSegment(long timeUs) {
        // Any time less than 100000 past the last stored time counts, including earlier times.
        // With a last time of 2000000, 2099999 is within and 2100000 is not.
        return timeUs - this.timesUs.b(this.timesUs.c() - 1) < 100000;
    }

    @Override
    public long getDataEndPosition() {
        return this.startPosition;
    }

    @Override
    public long getDurationUs() {
        return this.durationUs;
    }

    @Override
    public SeekMap.SeekPoints getSeekPoints(long timeUs) {
        int index = Util.f(this.timesUs, timeUs, true, true);
        SeekPoint seekPoint = new SeekPoint(this.timesUs.b(index), this.positions.b(index));
        // A second point is added only when the found point's time differs from timeUs and a next
        // entry exists.
        if (seekPoint.a != timeUs && index != this.timesUs.c() - 1) {
            int nextIndex = index + 1;
            SeekPoint nextSeekPoint = new SeekPoint(this.timesUs.b(nextIndex), this.positions.b(nextIndex));
            return new SeekMap.SeekPoints(seekPoint, nextSeekPoint);
        }
        return new SeekMap.SeekPoints(seekPoint);
    }

    @Override
    public boolean isSeekable() {
        return true;
    }

    @Override
    public long getTimeUs(long position) {
        return this.timesUs.b(Util.f(this.positions, position, true, true));
    }

    /**
     * Points near the last one are dropped, so each stored time is at least 100000 past the
     * previous one. Both arrays change only together, which keeps their indexes aligned.
     */
    public void addPoint(long timeUs, long position) {
        if (isWithinLastSegment(timeUs)) {
            return;
        }
        this.timesUs.a(timeUs);
        this.positions.a(position);
    }

    void setDurationUs(long durationUs) {
        this.durationUs = durationUs;
    }
}
