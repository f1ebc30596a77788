package designsystem;

/**
 * Resource ids under the names that the code uses (styleable).
 */
public final class StyleableRes {
    public static final int[] SelectionCard = com.zennomex.R.styleable.SelectionCard;
    public static final int SelectionCardTextAppearance = com.zennomex.R.styleable.SelectionCard_selectionCardTextAppearance;

    private StyleableRes() {
    }
}
