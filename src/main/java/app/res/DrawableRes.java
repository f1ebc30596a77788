/*
 * Gives the code short names for generated drawable and dimen resource ids, so callers read fields
 * here instead of the generated R class. Each field holds the same int as the generated id it
 * names.
 */
package app.res;

/**
 * Resource ids under the names that the code uses (dimen, drawable).
 */
public final class DrawableRes {
    public static final int cashbackDisabled = com.zennomex.R.drawable.cashback_disabled;
    public static final int defaultBackground = com.zennomex.R.drawable.default_background;
    public static final int homeAddress = com.zennomex.R.drawable.home_address;
    public static final int iconHidePassword = com.zennomex.R.dimen.icon_hide_password;
    public static final int iconShowPassword = com.zennomex.R.dimen.icon_show_password;
    public static final int jobAddress = com.zennomex.R.drawable.job_address;
    public static final int sberPay = com.zennomex.R.drawable.sber_pay;
    public static final int sberSpasibo = com.zennomex.R.drawable.sber_spasibo;
    public static final int unknownAddress = com.zennomex.R.drawable.unknown_address;

    /**
     * Private constructor: the class only holds constants and is never instantiated.
     */
    private DrawableRes() {
    }
}
