package styles;

/**
 * Resource ids under the names that the code uses (style).
 */
public final class StyleRes {
    public static final int tariffsCategoryTabStyle = com.zennomex.R.style.tariffsCategoryTabStyle;

    private StyleRes() {
    }
}
