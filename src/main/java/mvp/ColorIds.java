package mvp;

/**
 * Resource ids under the names that the code uses (color).
 */
public final class ColorIds {
    public static final int circleProgress = com.zennomex.R.color.circle_progress;

    private ColorIds() {
    }
}
