/*
 * Each field copies one layout id from the generated R class without any logic; the private
 * constructor leaves the class usable only through these static fields.
 */
package app.values;

/**
 * Resource ids under the names that the code uses (layout).
 */
public final class LayoutIds {
    public static final int loyaltyLevelPage = com.zennomex.R.layout.loyalty_level_page;
    public static final int oblaNoBottomSheet = com.zennomex.R.layout.obla_no_bottom_sheet;
    public static final int oblaNoFragment = com.zennomex.R.layout.obla_no_fragment;
    public static final int privilegeCardItem = com.zennomex.R.layout.privilege_card_item;
    public static final int privilegeTag = com.zennomex.R.layout.privilege_tag;
    public static final int privilegeTitleItem = com.zennomex.R.layout.privilege_title_item;
    public static final int tooltip = com.zennomex.R.layout.tooltip;
    /**
     * listItem is the one field whose name does not follow its resource, item_loyalty_history.
     */
    public static final int listItem = com.zennomex.R.layout.item_loyalty_history;

    private LayoutIds() {
    }
}
