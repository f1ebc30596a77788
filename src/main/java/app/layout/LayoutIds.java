package app.layout;

/**
 * Resource ids under the names that the code uses (layout).
 */
public final class LayoutIds {
    public static final int TIP_VIEW = com.zennomex.R.layout.tip_view;
    public static final int title = com.zennomex.R.layout.title;

    private LayoutIds() {
    }
}
