/*
 * Collects view ids from the generated R class under the names the code looks views up by, in
 * upper-case and camel-case styles alike. Each field only copies an id, so findViewById with one
 * of these values finds a view only in a layout that declares that id.
 */
package app.core.mvp;

/**
 * Resource ids under the names that the code uses (id).
 */
public final class CurtainIds {
    /**
     * Fields follow no single naming style, and the Java name need not match the resource name;
     * for example, assistantBody maps to assistant_body.
     */
    public static final int CODE = com.zennomex.R.id.code;
    /**
     * CURTAIN_CONTAINER (curtain_container) and curtainsContainer (curtains_container) are two
     * different ids that differ by one letter, so using one where the layout declares the other
     * finds no view.
     */
    public static final int CURTAIN_CONTAINER = com.zennomex.R.id.curtain_container;
    /**
     * DESCRIPTION and description below hold the same id, description, so either name finds the
     * same view in a layout.
     */
    public static final int DESCRIPTION = com.zennomex.R.id.description;
    public static final int DISCOUNT = com.zennomex.R.id.discount;
    public static final int EXPIRED_DESCRIPTION = com.zennomex.R.id.expired_description;
    public static final int GROUP = com.zennomex.R.id.group;
    public static final int NOTIFICATION_DOT = com.zennomex.R.id.notification_dot;
    public static final int PROGRESS = com.zennomex.R.id.progress;
    public static final int PROMO_DESCRIPTION = com.zennomex.R.id.promo_description;
    public static final int REFERRAL_CODE = com.zennomex.R.id.referral_code;
    public static final int REFERRAL_DESCRIPTION = com.zennomex.R.id.referral_description;
    public static final int REFERRAL_TITLE = com.zennomex.R.id.referral_title;
    public static final int ROUNDED_BUBBLE = com.zennomex.R.id.rounded_bubble;
    public static final int TIMER_PROGRESS = com.zennomex.R.id.timer_progress;
    public static final int TIMER_VALUE = com.zennomex.R.id.timer_value;
    public static final int action_text = com.zennomex.R.id.action_text;
    public static final int assistantBody = com.zennomex.R.id.assistant_body;
    public static final int compressed_label = com.zennomex.R.id.compressed_label;
    public static final int confirm_button = com.zennomex.R.id.confirm_button;
    /**
     * container and fragmentContainer are different ids, container and fragment_container.
     */
    public static final int container = com.zennomex.R.id.container;
    public static final int curtainsContainer = com.zennomex.R.id.curtains_container;
    public static final int description = com.zennomex.R.id.description;
    public static final int expanded_label = com.zennomex.R.id.expanded_label;
    public static final int fragmentContainer = com.zennomex.R.id.fragment_container;
    public static final int image = com.zennomex.R.id.image;
    public static final int imageContainer = com.zennomex.R.id.image_container;
    public static final int loadingFailText = com.zennomex.R.id.loading_fail_text;
    public static final int loadingProgressBar = com.zennomex.R.id.loading_progress_bar;
    public static final int negativeButton = com.zennomex.R.id.negative_button;
    public static final int neutralButton = com.zennomex.R.id.neutral_button;
    public static final int partialPaymentSwitcher = com.zennomex.R.id.partial_payment_switcher;
    public static final int partialPaymentTitle = com.zennomex.R.id.partial_payment_title;
    public static final int playerView = com.zennomex.R.id.player_view;
    public static final int positiveButton = com.zennomex.R.id.positive_button;
    public static final int progress_bar = com.zennomex.R.id.progress_bar;
    /**
     * retryButton is the only constant here whose resource name is itself in camel case, so the
     * layout must declare it under that exact spelling.
     */
    public static final int retryButton = com.zennomex.R.id.retryButton;
    public static final int status_icon = com.zennomex.R.id.status_icon;
    public static final int status_label = com.zennomex.R.id.status_label;
    public static final int swipe_refresh_layout = com.zennomex.R.id.swipe_refresh_layout;
    public static final int textInput = com.zennomex.R.id.text_input;
    public static final int title = com.zennomex.R.id.title;
    public static final int toggle_switch = com.zennomex.R.id.toggle_switch;
    public static final int web_view = com.zennomex.R.id.web_view;
    public static final int webview_activity_toolbar = com.zennomex.R.id.webview_activity_toolbar;

    /**
     * Only the static fields are used; the private constructor keeps the holder from being
     * created.
     */
    private CurtainIds() {
    }
}
