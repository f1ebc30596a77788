package icons;

/**
 * Resource ids under the names that the code uses (drawable).
 */
public final class RatingDrawables {
    public static final int checkedIcon = com.zennomex.R.drawable.rating_checked_icon;
    public static final int uncheckedIcon = com.zennomex.R.drawable.rating_unchecked_icon;

    private RatingDrawables() {
    }
}
