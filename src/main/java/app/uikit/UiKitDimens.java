package app.uikit;

/**
 * Resource ids under the names that the code uses (dimen).
 */
public final class UiKitDimens {
    public static final int buttonHeight = com.zennomex.R.dimen.button_height;

    private UiKitDimens() {
    }
}
