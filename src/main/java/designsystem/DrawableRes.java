package designsystem;

/**
 * Resource ids under the names that the code uses (drawable).
 */
public final class DrawableRes {
    public static final int selectionCardBackground = com.zennomex.R.drawable.selection_card_background;

    private DrawableRes() {
    }
}
