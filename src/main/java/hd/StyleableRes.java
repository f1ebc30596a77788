/*
 * Maps the short names used by the partial-payment bubble view's code to its styleable attribute
 * array and to each attribute's index within it.
 */
package hd;

/**
 * Resource ids under the names that the code uses (styleable).
 */
public final class StyleableRes {
    /**
     * M1 is the array passed to obtainStyledAttributes; N1 to T1 are indices into the TypedArray
     * it returns, not attribute ids.
     */
    public static final int[] M1 = com.zennomex.R.styleable.PartialPaymentBubbleView;
    public static final int N1 = com.zennomex.R.styleable.PartialPaymentBubbleView_isEnabled;
    public static final int O1 = com.zennomex.R.styleable.PartialPaymentBubbleView_bubbleDisabledDrawable;
    public static final int P1 = com.zennomex.R.styleable.PartialPaymentBubbleView_bubbleEnabledDrawable;
    public static final int Q1 = com.zennomex.R.styleable.PartialPaymentBubbleView_iconDisabledDrawable;
    public static final int R1 = com.zennomex.R.styleable.PartialPaymentBubbleView_iconEnabledDrawable;
    public static final int S1 = com.zennomex.R.styleable.PartialPaymentBubbleView_text;
    public static final int T1 = com.zennomex.R.styleable.PartialPaymentBubbleView_textVisible;

    private StyleableRes() {
    }
}
