/*
 * Each constant holds an R.layout id, and the private constructor leaves the class as a holder of
 * static fields only.
 */
package rating.res;

/**
 * Resource ids under the names that the code uses (layout).
 */
public final class LayoutRes {
    public static final int ratingReason = com.zennomex.R.layout.rating_reason;
    public static final int ratingSomethingElse = com.zennomex.R.layout.rating_something_else;
    public static final int ratingStars = com.zennomex.R.layout.rating_stars;
    public static final int ratingSubtitle = com.zennomex.R.layout.rating_subtitle;
    public static final int ratingTipReasons = com.zennomex.R.layout.rating_tip_reasons;
    public static final int ratingTitle = com.zennomex.R.layout.rating_title;

    private LayoutRes() {
    }
}
