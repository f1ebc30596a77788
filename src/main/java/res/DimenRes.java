/*
 * Forwards dimension resource ids from R under the names that the layout code reads. Each field
 * holds only an id; the size itself comes from Resources at run time, so it can vary with the
 * device configuration.
 */
package res;

/**
 * Resource ids under the names that the code uses (dimen).
 */
public final class DimenRes {
    public static final int K = com.zennomex.R.dimen.icon_cell_component_k;
    public static final int L = com.zennomex.R.dimen.icon_cell_component_l;
    public static final int M = com.zennomex.R.dimen.icon_cell_component_m;
    public static final int a = com.zennomex.R.dimen.button_component_a;
    public static final int b = com.zennomex.R.dimen.minimum_height;
    public static final int c = com.zennomex.R.dimen.button_component_c;
    public static final int d = com.zennomex.R.dimen.button_component_d;
    public static final int f = com.zennomex.R.dimen.large_margin;
    public static final int g = com.zennomex.R.dimen.small_margin;
    public static final int h = com.zennomex.R.dimen.expanded_height;
    public static final int i = com.zennomex.R.dimen.collapsed_height;
    public static final int o = com.zennomex.R.dimen.button_component_o;

    /**
     * The private constructor keeps the class a holder of constants only, so nothing can create an
     * instance.
     */
    private DimenRes() {
    }
}
