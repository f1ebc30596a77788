package app.resources;

/**
 * Resource ids under the names that the code uses: the flexible in-app update dialog's layout and its two buttons.
 */
public final class InAppUpdateIds {
    public static final int dialog_in_app_update = com.zennomex.R.layout.dialog_in_app_update;
    public static final int button_close = com.zennomex.R.id.button_close;
    public static final int button_update = com.zennomex.R.id.button_update;

    private InAppUpdateIds() {
    }
}
