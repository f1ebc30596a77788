/*
 * Forwards the CircleSegmentProgressView styleable from R. The array goes to
 * obtainStyledAttributes, and the four int fields are indexes into the resulting TypedArray, valid
 * only with that array.
 */
package res;

/**
 * Resource ids under the names that the code uses (styleable).
 */
public final class StyleableRes {
    public static final int[] circleSegmentProgressView = com.zennomex.R.styleable.CircleSegmentProgressView;
    public static final int image = com.zennomex.R.styleable.CircleSegmentProgressView_image;
    public static final int imagePadding = com.zennomex.R.styleable.CircleSegmentProgressView_imagePadding;
    public static final int innerPadding = com.zennomex.R.styleable.CircleSegmentProgressView_innerPadding;
    public static final int progressWidth = com.zennomex.R.styleable.CircleSegmentProgressView_progressWidth;

    private StyleableRes() {
    }
}
