package lib.shared.core.resources;

/**
 * Resource ids under the names that the code uses (styleable).
 */
public final class AlertStyleables {
    public static final int[] ButtonBarLayout = com.zennomex.R.styleable.ButtonBarLayout;
    public static final int ButtonBarLayout_allowStacking = com.zennomex.R.styleable.ButtonBarLayout_allowStacking;

    private AlertStyleables() {
    }
}
