package app.design;

/**
 * Resource ids under the names that the code uses (attr).
 */
public final class AttrRes {
    public static final int toastColorAttr = com.zennomex.R.attr.toastColorAttr;

    private AttrRes() {
    }
}
