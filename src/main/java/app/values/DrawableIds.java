package app.values;

/**
 * Resource ids under the names that the code uses (drawable).
 */
public final class DrawableIds {
    public static final int privilegeCardBackground = com.zennomex.R.drawable.privilege_card_background;

    private DrawableIds() {
    }
}
