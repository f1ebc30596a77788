/*
 * Forwards view ids from R under the names that the screen code uses to find its inputs, buttons
 * and toolbar. A field only names an id. A lookup finds a view only in an inflated layout that
 * declares the same id.
 */
package res;

/**
 * Resource ids under the names that the code uses (id).
 */
public final class ViewIds {
    public static final int actionButtonsPanel = com.zennomex.R.id.action_buttons_panel;
    public static final int actionMenuItem = com.zennomex.R.id.action_menu_item;
    public static final int addressNameField = com.zennomex.R.id.address_name_field;
    public static final int addressTextInput = com.zennomex.R.id.address_text_input;
    public static final int commentTextInput = com.zennomex.R.id.comment_text_input;
    public static final int contentRoot = com.zennomex.R.id.content_root;
    public static final int entranceTextInput = com.zennomex.R.id.entrance_text_input;
    public static final int saveButton = com.zennomex.R.id.save_button;
    public static final int selectButton = com.zennomex.R.id.select_button;
    public static final int toolbar = com.zennomex.R.id.toolbar;

    private ViewIds() {
    }
}
