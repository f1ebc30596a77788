package resources.ids;

/**
 * Идешники для dimen.
 */
public final class DimenIds {

    /**
     * Compile-time constant: code that reads it gets the value inlined, so changing it needs that
     * code recompiled.
     */
    public static final int dimenResId = 2131166201;
}
