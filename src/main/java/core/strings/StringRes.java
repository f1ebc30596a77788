package core.strings;

/**
 * Resource ids under the names that the code uses (string).
 */
public final class StringRes {
    public static final int negativeDifferenceTitle = com.zennomex.R.string.negative_difference_title;
    public static final int positiveDifferenceTitle = com.zennomex.R.string.positive_difference_title;

    private StringRes() {
    }
}
