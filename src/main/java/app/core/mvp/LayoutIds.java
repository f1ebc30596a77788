/*
 * Names the layout resources of the generated R class for the code. Each value is a layout id that
 * can be handed to inflation or setContentView, and the constants mix upper-case and camel-case
 * names as their callers use them.
 */
package app.core.mvp;

/**
 * Resource ids under the names that the code uses (layout).
 */
public final class LayoutIds {
    /**
     * BLUR_PROMO and BLUR_REFERRAL are two distinct layouts, blur_promo and blur_referral.
     */
    public static final int BLUR_PROMO = com.zennomex.R.layout.blur_promo;
    public static final int BLUR_REFERRAL = com.zennomex.R.layout.blur_referral;
    public static final int LEFT = com.zennomex.R.layout.left;
    public static final int LOADING_DIALOG = com.zennomex.R.layout.loading_dialog;
    public static final int RIGHT = com.zennomex.R.layout.right;
    public static final int activityFragmentContainer = com.zennomex.R.layout.activity_fragment_container;
    public static final int activityTipsAndRating = com.zennomex.R.layout.activity_tips_and_rating;
    public static final int dialog_web_view = com.zennomex.R.layout.dialog_web_view;
    public static final int fenneTra = com.zennomex.R.layout.fenne_tra;
    public static final int infoDialog = com.zennomex.R.layout.info_dialog;
    public static final int order_status_view = com.zennomex.R.layout.order_status_view;
    public static final int partialPaymentView = com.zennomex.R.layout.partial_payment_view;
    public static final int setting_switch_widget = com.zennomex.R.layout.setting_switch_widget;
    public static final int web_view_activity = com.zennomex.R.layout.web_view_activity;

    /**
     * The private constructor keeps the holder from being created.
     */
    private LayoutIds() {
    }
}
