/*
 * Aliases twenty-two generated view ids under the names the code uses. Each field holds the same
 * int as the R.id entry it names, so a lookup by this field finds the view declared with that id
 * in whichever layout is being searched.
 */
package app.resids;

/**
 * Resource ids under the names that the code uses (id).
 */
public final class CommonIds {
    public static final int actionTextView = com.zennomex.R.id.action_text_view;
    public static final int body = com.zennomex.R.id.body;
    public static final int confirmButton = com.zennomex.R.id.confirm_button;
    public static final int description = com.zennomex.R.id.description;
    public static final int errorDescription = com.zennomex.R.id.error_description;
    public static final int errorTitle = com.zennomex.R.id.error_title;
    public static final int image = com.zennomex.R.id.image;
    public static final int imageContainer = com.zennomex.R.id.image_container;
    public static final int menuActionText = com.zennomex.R.id.menu_action_text;
    public static final int negativeButton = com.zennomex.R.id.negative_button;
    public static final int neutralButton = com.zennomex.R.id.neutral_button;
    public static final int positiveButton = com.zennomex.R.id.positive_button;
    /**
     * progressBar and webView are declared in camelCase in the layouts themselves, so their
     * generated R.id names match these fields unchanged.
     */
    public static final int progressBar = com.zennomex.R.id.progressBar;
    /**
     * recycler_view keeps the generated snake_case name, unlike the camelCase fields around it.
     */
    public static final int recycler_view = com.zennomex.R.id.recycler_view;
    public static final int requestFailedLayout = com.zennomex.R.id.request_failed_layout;
    public static final int roundedBubble = com.zennomex.R.id.rounded_bubble;
    public static final int switcher = com.zennomex.R.id.switcher;
    public static final int textInput = com.zennomex.R.id.text_input;
    /**
     * app.res.ids.ViewIds also aliases R.id.title, so both fields hold the same value.
     */
    public static final int title = com.zennomex.R.id.title;
    public static final int toolbarBackButton = com.zennomex.R.id.toolbar_back_button;
    public static final int video = com.zennomex.R.id.video;
    public static final int webView = com.zennomex.R.id.webView;

    private CommonIds() {
    }
}
