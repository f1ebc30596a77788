/*
 * Aliases seven generated layout ids, which go to LayoutInflater.inflate or setContentView to
 * build the views they describe. Each field holds the same int as the R.layout entry it names.
 */
package app.resids;

/**
 * Resource ids under the names that the code uses (layout).
 */
public final class ResLayouts {
    public static final int emptyFrame = com.zennomex.R.layout.empty_frame;
    public static final int placeholderFrame = com.zennomex.R.layout.placeholder_frame;
    public static final int dialogWebView = com.zennomex.R.layout.dialog_web_view;
    /**
     * dialog_single_choice and item_single_choice keep their generated snake_case names.
     */
    public static final int dialog_single_choice = com.zennomex.R.layout.dialog_single_choice;
    public static final int infoDialog = com.zennomex.R.layout.info_dialog;
    public static final int item_single_choice = com.zennomex.R.layout.item_single_choice;
    public static final int partialPaymentView = com.zennomex.R.layout.partial_payment_view;

    private ResLayouts() {
    }
}
