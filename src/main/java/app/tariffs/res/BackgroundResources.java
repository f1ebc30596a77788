/*
 * Aliases four generated drawable ids, three backgrounds and an order-options icon, under
 * camelCase names that callers pass wherever a drawable resource id is expected.
 */
package app.tariffs.res;

/**
 * Resource ids under the names that the code uses (drawable).
 */
public final class BackgroundResources {
    public static final int bonusesBackground = com.zennomex.R.drawable.bonuses_background;
    public static final int disabledBackground = com.zennomex.R.drawable.disabled_background;
    public static final int enabledBackground = com.zennomex.R.drawable.enabled_background;
    public static final int orderOptionsIconDrawable = com.zennomex.R.drawable.order_options_icon_drawable;

    private BackgroundResources() {
    }
}
