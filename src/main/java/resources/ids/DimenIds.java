/*
 * Integer dimension resource ids exposed as static constants.
 */
package resources.ids;

/**
 * Идешники для dimen.
 */
public final class DimenIds {

    public static final int dimenResId = 2131166201;

    public static final int margin8 = com.zennomex.R.dimen.margin_8dp;
}
