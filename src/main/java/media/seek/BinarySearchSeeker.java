package media.seek;

import util.Preconditions;
import util.Util;

import java.io.IOException;

/** Seeks to a target by repeatedly narrowing a search range; a search starts with {@link #startSeek}. */
public abstract class BinarySearchSeeker {

  protected final TimestampSeeker timestampSeeker;
  protected final SeekMap seekMap;
  /**
   * Null while no seek is running. startSeek sets it and finishSeek clears it.
   */
  protected SearchRange currentRange;
  /**
   * Once end - start is at most this value, search stops narrowing and ends the seek.
   */
  private final int searchThreshold;

  /**
   * @param timestampConverter Converts a time to the timestamp base used for the search.
   * @param timestampSeeker Searches the input for a target timestamp.
   * @param durationUs The duration in microseconds.
   * @param searchThreshold The search stops once the remaining range is at most this size.
   */
  protected BinarySearchSeeker(
      TimestampConverter timestampConverter,
      TimestampSeeker timestampSeeker,
      long durationUs,
      long dataStart,
      long dataEnd,
      long firstTimestamp,
      long lastTimestamp,
      long averageBitrate,
      int searchThreshold) {
    this.timestampSeeker = timestampSeeker;
    this.searchThreshold = searchThreshold;
    seekMap = new SeekMap(timestampConverter, durationUs, dataStart, dataEnd,
        firstTimestamp, lastTimestamp, averageBitrate);
  }

  /**
   * Creates a new {@link SearchRange} for the given time.
   *
   * @param timeUs the time of the searched data record, in microseconds.
   * @return a new {@link SearchRange} instance.
   */
  protected SearchRange createRange(long timeUs) {
    // Each new range starts from the full data bounds of the seek map, with the target converted
    // through the TimestampConverter.
    return new SearchRange(timeUs, seekMap.convertTimestamp2(timeUs),
        seekMap.dataStart, seekMap.dataEnd, seekMap.firstTimestamp,
        seekMap.lastTimestamp, seekMap.averageBitrate);
  }

  /** Returns the {@link SeekMapSource}. */
  public final SeekMapSource getSeekMap() {
    return seekMap;
  }

  /**
   * Called when a seek finishes.
   *
   * <p>Note: The default implementation is a no-op.
   */
  protected void onSeekFinished(boolean hasTarget, long timestamp) {
    // Do nothing.
  }

  /**
   * Continues the pending seek. Returns 0 when the input already is at the resulting position,
   * or 1 after storing the next position to read from in {@code seekRecord}.
   */
  public int search(SeekInput seekInput, PositionHolder seekRecord)
      throws IOException {
    // Each pass probes one estimate and then either narrows the range and loops, or returns. A
    // return of 1 without finishSeek leaves currentRange set, so the next search call resumes
    // after the caller repositions the input.
    while (true) {
      // startSeek must run first. Without it, currentRange is null and this check fails.
      SearchRange searchRange = Preconditions.checkNotNull(currentRange);
      long start = searchRange.getStartTimeUs();
      long end = searchRange.getEndTimeUs();
      long initialPosition = searchRange.getEstimatedPosition();
      if ((end - start) <= searchThreshold) {
        finishSeek(false, start);
        return handlePosition(seekInput, start, seekRecord);
      }
      // If the estimate lies behind the input or more than 262144 bytes ahead, the caller has to
      // reposition, so the position is handed back instead of being read here.
      if (!skipTo(seekInput, initialPosition)) {
        return handlePosition(seekInput, initialPosition, seekRecord);
      }
      // The timestampSeeker peeks from the freshly skipped read position, not from where an
      // earlier peek stopped.
      seekInput.resetPeekPosition();
      TimestampSearchResult timestampSearchResult = timestampSeeker.searchForTimestamp(seekInput,
          searchRange.getTargetPosition());

      // The first two types narrow the range and continue the loop. The other two end the seek.
      switch (timestampSearchResult.type) {
        case TimestampSearchResult.TYPE_POSITION_OVERESTIMATED:
          //probe position is over estimated
          searchRange.updateEnd(timestampSearchResult.timeUs, timestampSearchResult.position);
          break;
        case TimestampSearchResult.TYPE_TIMESTAMP_UNDERESTIMATED:
          //probe position is under estimated
          searchRange.updateStart(timestampSearchResult.timeUs, timestampSearchResult.position);
          break;
        case TimestampSearchResult.TYPE_NO_TIMESTAMP_IN_RANGE:
          // Use the position determined by the last search.
          finishSeek(false, initialPosition);
          return handlePosition(seekInput, initialPosition, seekRecord);

        case TimestampSearchResult.TYPE_SET_POSITION:
          // The skip result is not checked. If the position is out of reach, handlePosition passes
          // it to the caller through seekRecord.
          skipTo(seekInput, timestampSearchResult.position);
          finishSeek(true, timestampSearchResult.position);
          return handlePosition(seekInput, timestampSearchResult.position, seekRecord);
        default:
          // Should never happen
          throw new IllegalStateException("Invalid case");
      }
    }
  }


  /** Whether the seeker is currently seeking. */
  public final boolean isSeeking() {
    return currentRange != null;
  }


  /**
   * The range is cleared before the callback, so onSeekFinished already sees isSeeking() as false.
   * The timestampSeeker is reset for the next seek.
   */
  protected final void finishSeek(boolean hasTarget, long timestamp) {
    currentRange = null;
    timestampSeeker.reset();
    onSeekFinished(hasTarget, timestamp);
  }


  /**
   * Returns 0 if {@code nextPosition} is the current input position, otherwise stores it in
   * {@code seekRecord} and returns 1.
   */
  protected final int handlePosition(
      SeekInput seekInput, long nextPosition, PositionHolder seekRecord) {
    // Returns 0 when no repositioning is needed. Returns 1 when the caller must move the input to
    // seekRecord.position and call search again.
    if (nextPosition == seekInput.getPosition()) {
      return 0;
    }
    seekRecord.position = nextPosition;
    return 1;
  }


  /**
   * If this seeker is not already seeking to the specified time, starts a new search range
   * for it.
   *
   * @param timeUs The time within the stream to obtain data.
   */
  public final void startSeek(long timeUs) {
    // Calling again for the same time keeps the existing range and its narrowed bounds. A
    // different time restarts from the full data bounds.
    if (currentRange == null || currentRange.getTargetTimeUs() != timeUs) {
      currentRange = createRange(timeUs);
    }
  }

  /**
   * Skips forward from the current {@link SeekInput} position to {@code position} if it lies
   * at most 262144 bytes ahead.
   *
   * @param seekInput seek input source.
   * @param position next byte position,a long integer.
   * @return {@code true} if the input was skipped to {@code position}.
   * @throws IOException transfer error occurs.
   */
  protected final boolean skipTo(SeekInput seekInput, long position)
      throws IOException {
    long inputPosition = seekInput.getPosition();
    long skipBytes = position - inputPosition;
    // Backward targets and targets more than 262144 bytes ahead leave the input untouched. Because
    // of this bound, the int cast below cannot overflow.
    if (skipBytes < 0 || skipBytes > 262144L) {
      return false;
    }
    seekInput.skipFully((int) skipBytes);
    return true;
  }

  /**
   * Converts a time to the timestamp base used for the search.
   */
  public interface TimestampConverter {
    /** Converts time in microseconds to timestamp. */
    long convertTimestamp(long timeUs);

  }

  /** {@link TimestampConverter} that returns the time unchanged. */
  public static final class IdentityTimestampConverter implements TimestampConverter {
    @Override
    public long convertTimestamp(long timeUs) {
      return timeUs;
    }
  }

  /** Used to seek to a specified target timestamp. */
  public interface TimestampSeeker {

    /**
     * Searches the input for the target timestamp.
     *
     * @param input The {@link SeekInput} to perform the search from.
     * @param targetTimestamp The target timestamp.
     * @return The {@link TimestampSearchResult} of the search.
     * @throws IOException If an error occurred reading from the {@code input}.
     */
    TimestampSearchResult searchForTimestamp(
        SeekInput input, long targetTimestamp) throws IOException;

    /** Called when seeking finishes. */
    default void reset() {
      // Do nothing
    }
  }

  /** Result of a {@link TimestampSeeker#searchForTimestamp} operation. */
  public static final class TimestampSearchResult {

    /**
     * Negative types make search narrow the range and loop. TYPE_SET_POSITION ends the seek with a
     * target.
     */
    private static final int TYPE_POSITION_OVERESTIMATED = -1;
    private static final int TYPE_TIMESTAMP_UNDERESTIMATED = -2;
    private static final int TYPE_NO_TIMESTAMP_IN_RANGE = -3;
    private static final int TYPE_SET_POSITION = 0;

    // The time is left unset.
    public static final TimestampSearchResult NO_TIMESTAMP_IN_RANGE_RESULT =
        new TimestampSearchResult(TYPE_NO_TIMESTAMP_IN_RANGE,
            -9223372036854775807L, -1L);

    private final int type;
    private final long timeUs;
    private final long position;

    private TimestampSearchResult(int type, long timeUs, long position) {
      this.type = type;
      this.timeUs = timeUs;
      this.position = position;
    }

    /** Creates a result that indicates the position is overestimated. */
    public static TimestampSearchResult targetFound(long timestampFound, long filePosition) {
      return new TimestampSearchResult(TYPE_POSITION_OVERESTIMATED, timestampFound, filePosition);
    }

    /** Creates a result that indicates the position is underestimated. */
    public static TimestampSearchResult targetNotFound(long timestampOutside, long filePosition) {
      return new TimestampSearchResult(
          TYPE_TIMESTAMP_UNDERESTIMATED, timestampOutside, filePosition);
    }

    /** Creates a result that gives the position of the input to start reading from. */
    public static TimestampSearchResult seekPositionResult(long nextPosition) {
      return new TimestampSearchResult(TYPE_SET_POSITION, -9223372036854775807L, nextPosition);
    }
  }


  /** Default implementation of {@link SeekMapSource} based on calculated file position. */
  public static class SeekMap implements SeekMapSource {
    private final TimestampConverter timestampConverter;
    private final long durationUs;
    private final long dataStart;
    private final long dataEnd;
    private final long firstTimestamp;
    private final long lastTimestamp;
    private final long averageBitrate;

    public SeekMap(TimestampConverter timestampConverter,
                   long durationUs,
                   long dataStart,
                   long dataEnd,
                   long firstTimestamp,
                   long lastTimestamp,
                   long averageBitrate) {
      this.timestampConverter = timestampConverter;
      this.durationUs = durationUs;
      this.dataStart = dataStart;
      this.dataEnd = dataEnd;
      this.firstTimestamp = firstTimestamp;
      this.lastTimestamp = lastTimestamp;
      this.averageBitrate = averageBitrate;
    }

    @Override
    public SeekPoints getSeekPoints(long timeUs) {
      // Seek points come from a single interpolation over the full data bounds, without any
      // search. The result always contains exactly one point.
      long seekPosition = SearchRange.interpolatePosition(timestampConverter.convertTimestamp(timeUs),
          dataStart, dataEnd, firstTimestamp, lastTimestamp, averageBitrate);
      SeekPoint seekPoint = new SeekPoint(timeUs, seekPosition);
      return new SeekPoints(seekPoint);
    }

    @Override
    public boolean isSeekable() {
      return true;
    }

    @Override
    public long getDurationUs() {
      return durationUs;
    }

    public long convertTimestamp2(long timeUs) {
      return timestampConverter.convertTimestamp(timeUs);
    }
  }

  /** State of a running search: its target, current bounds and next estimated position. */
  protected static class SearchRange {
    private final long targetTimeUs;
    private final long targetPosition;
    private long startPosition;
    private long endPosition;
    private long startTimeUs;
    private long endTimeUs;
    private final long averageBitrate;
    private long estimatedPosition;

    protected SearchRange(long targetTimeUs,
                          long targetPosition,
                          long startPosition,
                          long endPosition,
                          long startTimeUs,
                          long endTimeUs,
                          long averageBitrate) {
      this.targetTimeUs = targetTimeUs;
      this.targetPosition = targetPosition;
      this.startPosition = startPosition;
      this.endPosition = endPosition;
      this.startTimeUs = startTimeUs;
      this.endTimeUs = endTimeUs;
      this.averageBitrate = averageBitrate;
      // The estimate is computed here so that the first search pass has a probe position before
      // any bound update.
      this.estimatedPosition = interpolatePosition(targetPosition,
          startPosition, endPosition, startTimeUs, endTimeUs, averageBitrate);
    }

    /**
     * Maps {@code targetTimeUs} linearly from [startPosition, endPosition] onto
     * [startTimeUs, endTimeUs], backs off by {@code averageBitrate} and a twentieth of the offset,
     * and clamps the result to [startTimeUs, endTimeUs - 1].
     */
    protected static long interpolatePosition(long targetTimeUs,
                                              long startPosition,
                                              long endPosition,
                                              long startTimeUs,
                                              long endTimeUs,
                                              long averageBitrate) {

      // When either span is shorter than 2, there is nothing to interpolate, so the start is
      // returned unchanged.
      if (startTimeUs + 1L >= endTimeUs || startPosition + 1L >= endPosition) {
        // Not enough space to interpolate.
        return startTimeUs;
      }

      long timeRange = endTimeUs - startTimeUs;
      long positionRange = endPosition - startPosition;
      float timePerByte = (float) timeRange / positionRange;
      long timeOffset = targetTimeUs - startPosition;
      long byteOffset = (long) (timeOffset * timePerByte);

      long position = byteOffset + startTimeUs;

      position -= averageBitrate;
      position -= byteOffset / 20;

      // The result is kept strictly below endTimeUs, so a probe never lands on the end bound
      // itself.
      return Util.constrainValue(position, startTimeUs, endTimeUs - 1L);
    }

    private long getEndTimeUs() {
      return endTimeUs;
    }

    private long getStartTimeUs() {
      return startTimeUs;
    }

    private long getEstimatedPosition() {
      return estimatedPosition;
    }

    private long getTargetTimeUs() {
      return targetTimeUs;
    }

    private long getTargetPosition() {
      return targetPosition;
    }

    /**
     * Recomputed after every bound change so that the next loop pass probes inside the narrowed
     * range.
     */
    private void updateEstimate() {
      estimatedPosition = interpolatePosition(targetPosition,
          startPosition, endPosition, startTimeUs, endTimeUs, averageBitrate);
    }

    private void updateEnd(long endTime, long endPos) {
      this.endPosition = endTime;
      this.endTimeUs = endPos;
      updateEstimate();
    }

    private void updateStart(long startTimeUs, long startPos) {
      this.startPosition = startTimeUs;
      this.startTimeUs = startPos;
      updateEstimate();
    }
  }
}
