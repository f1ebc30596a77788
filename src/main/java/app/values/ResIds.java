/*
 * Each field copies one view id from the generated R class unchanged, turning snake_case resource
 * names into camelCase; the scrollView resource already had that form.
 */
package app.values;

/**
 * Resource ids under the names that the code uses (id).
 */
public final class ResIds {
    /**
     * Fields are sorted by name in case-sensitive order, uppercase before lowercase, so
     * newProfileViewPager comes before newbiePlaceholder.
     */
    public static final int actionItem = com.zennomex.R.id.action_item;
    public static final int loadingShimmer = com.zennomex.R.id.loading_shimmer;
    /**
     * These view ids are plain ints, so nothing here checks that a view with the id exists in the
     * layout being searched.
     */
    public static final int newProfileViewPager = com.zennomex.R.id.new_profile_view_pager;
    public static final int newbiePlaceholder = com.zennomex.R.id.newbie_placeholder;
    public static final int paginationContainer = com.zennomex.R.id.pagination_container;
    public static final int partialPaymentBlock = com.zennomex.R.id.partial_payment_block;
    public static final int privilegeActionButton = com.zennomex.R.id.privilege_action_button;
    public static final int privilegeBackground = com.zennomex.R.id.privilege_background;
    public static final int privilegeIcon = com.zennomex.R.id.privilege_icon;
    public static final int privilegeSubtitle = com.zennomex.R.id.privilege_subtitle;
    public static final int privilegeTagText = com.zennomex.R.id.privilege_tag_text;
    public static final int privilegeTags = com.zennomex.R.id.privilege_tags;
    public static final int privilegeTitle = com.zennomex.R.id.privilege_title;
    public static final int profileCashbackList = com.zennomex.R.id.profile_cashback_list;
    public static final int profileLevel = com.zennomex.R.id.profile_level;
    public static final int profileLevelRecommendation = com.zennomex.R.id.profile_level_recommendation;
    public static final int rootLayout = com.zennomex.R.id.root_layout;
    public static final int scrollView = com.zennomex.R.id.scrollView;
    public static final int tooltipText = com.zennomex.R.id.tooltip_text;

    /**
     * The private constructor stops instances from being made outside the class, which only serves
     * its static fields.
     */
    private ResIds() {
    }
}
