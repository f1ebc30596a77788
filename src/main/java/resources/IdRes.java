/*
 * Forwards ids from R under the names the code shares, mixing view ids with string ids.
 */
package resources;

/**
 * Resource ids under the names that the code uses (id, string).
 */
public final class IdRes {
    public static final int amountValue = com.zennomex.R.id.amount_value;
    public static final int container = com.zennomex.R.id.container;
    public static final int firstDigit = com.zennomex.R.id.first_digit;
    public static final int icon = com.zennomex.R.id.icon;
    public static final int secondDigit = com.zennomex.R.id.second_digit;
    /**
     * star1 to star5 are string resource ids, not view ids. They resolve text through Resources
     * and do not name any view.
     */
    public static final int star1 = com.zennomex.R.string.star1;
    public static final int star2 = com.zennomex.R.string.star2;
    public static final int star3 = com.zennomex.R.string.star3;
    public static final int star4 = com.zennomex.R.string.star4;
    public static final int star5 = com.zennomex.R.string.star5;
    public static final int title = com.zennomex.R.id.title;

    private IdRes() {
    }
}
