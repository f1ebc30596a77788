/*
 * Gives short names to dimension resource ids from the app's R class: general padding, spacing and
 * icon sizes, plus sizes and margins specific to selection cards. Each field is an id, not a size,
 * so callers pass it to Resources.getDimension or getDimensionPixelSize to get pixels for the
 * current screen density.
 */
package designsystem;

/**
 * Resource ids under the names that the code uses (dimen).
 */
public final class DimenRes {
    public static final int iconPadding = com.zennomex.R.dimen.icon_padding;
    public static final int iconSize = com.zennomex.R.dimen.icon_size;
    public static final int imageSize = com.zennomex.R.dimen.image_size;
    public static final int minWidth = com.zennomex.R.dimen.min_width;
    public static final int padding = com.zennomex.R.dimen.padding;
    public static final int paddingTop = com.zennomex.R.dimen.padding_top;
    /**
     * The selectionCard entries point at their own resources, separate from the general padding
     * and icon entries above, so changing one group does not change the other.
     */
    public static final int selectionCardIconSize = com.zennomex.R.dimen.selection_card_icon_size;
    public static final int selectionCardMinWidth = com.zennomex.R.dimen.selection_card_min_width;
    public static final int selectionCardPadding = com.zennomex.R.dimen.selection_card_padding;
    public static final int selectionCardPaddingTop = com.zennomex.R.dimen.selection_card_padding_top;
    public static final int selectionCardTextMargin = com.zennomex.R.dimen.selection_card_text_margin;
    public static final int selectionCardTitleIconPadding = com.zennomex.R.dimen.selection_card_title_icon_padding;
    public static final int selectionCardTitleIconSize = com.zennomex.R.dimen.selection_card_title_icon_size;
    public static final int selectionCardTitleMargin = com.zennomex.R.dimen.selection_card_title_margin;
    public static final int spacingMedium = com.zennomex.R.dimen.spacing_medium;
    public static final int spacingSmall = com.zennomex.R.dimen.spacing_small;

    private DimenRes() {
    }
}
