package icons;

/**
 * Resource ids under the names that the code uses (attr, dimen).
 */
public final class RatingDrawables {
    public static final int checkedIcon = com.zennomex.R.attr.checkedIcon;
    public static final int uncheckedIcon = com.zennomex.R.dimen.unchecked_icon;

    private RatingDrawables() {
    }
}
