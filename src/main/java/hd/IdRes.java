package hd;

/**
 * Resource ids under the names that the code uses (id).
 */
public final class IdRes {
    public static final int T = com.zennomex.R.id.text_view;
    public static final int i = com.zennomex.R.id.bubble_view;
    public static final int q = com.zennomex.R.id.icon_view;

    private IdRes() {
    }
}
