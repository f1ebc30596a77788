package analytics;

/**
 * Resource id constant.
 */
public final class LayoutIds {

    /**
     * Compile-time constant; users inline it, so changes need them recompiled.
     */
    public static final int mainLayoutId = 0x7f130884;
}
