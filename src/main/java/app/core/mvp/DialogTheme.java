package app.core.mvp;

/**
 * Style ids under the names that the code uses (dialog themes and window animations).
 */
public final class DialogTheme {
    public static final int THEME = com.zennomex.R.style.SheetDialogTheme;
    public static final int BOTTOM = com.zennomex.R.style.DialogBottomSlideAnimationStyle;
    public static final int SERVICE_RATING_DIALOG_STYLE = com.zennomex.R.style.DialogFadeAnimationStyle;
    public static final int confirmation = com.zennomex.R.style.dialogTheme;
    public static final int dialog_animation = com.zennomex.R.style.DialogAnimation;

    private DialogTheme() {
    }
}
