package colors;

/**
 * Resource ids under the names that the code uses (color).
 */
public final class UiColors {
    public static final int circleProgressTrack = com.zennomex.R.color.circle_progress_track;

    private UiColors() {
    }
}
