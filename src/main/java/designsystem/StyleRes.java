package designsystem;

/**
 * Resource ids under the names that the code uses (style).
 */
public final class StyleRes {
    public static final int SelectionCardDefault = com.zennomex.R.style.SelectionCardDefault;
    public static final int selectionCardStyle = com.zennomex.R.style.selectionCardStyle;

    private StyleRes() {
    }
}
