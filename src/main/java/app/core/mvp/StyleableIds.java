/*
 * Holds styleable attribute sets and their indexes for reading custom view attributes with
 * obtainStyledAttributes.
 */
package app.core.mvp;

/**
 * Resource ids under the names that the code uses (styleable).
 */
public final class StyleableIds {
    public static final int[] ASSISTANT_VIEW = com.zennomex.R.styleable.AssistantView;
    /**
     * BACKGROUND_TINT, BUBBLE_DRAWABLE and GRAVITY index into the typed array read with
     * ASSISTANT_VIEW, and PROMO_SOURCE_TYPE indexes into the one read with BLUR_VIEW.
     */
    public static final int BACKGROUND_TINT = com.zennomex.R.styleable.AssistantView_backgroundTint;
    public static final int[] BLUR_VIEW = com.zennomex.R.styleable.BlurView;
    public static final int BUBBLE_DRAWABLE = com.zennomex.R.styleable.AssistantView_bubbleDrawable;
    public static final int GRAVITY = com.zennomex.R.styleable.AssistantView_gravity;
    public static final int PROMO_SOURCE_TYPE = com.zennomex.R.styleable.BlurView_promoSourceType;

    private StyleableIds() {
    }
}
