package ratingres;

/**
 * Resource ids under the names that the code uses (id).
 */
public final class RatingViewIds {
    public static final int background = com.zennomex.R.id.background;

    private RatingViewIds() {
    }
}
