package app.core.res;

/**
 * Resource ids under the names that the code uses (drawable).
 */
public final class ImageRes {
    public static final int orderOptionsIcon = com.zennomex.R.drawable.order_options_icon;
    public static final int sberSpasibo = com.zennomex.R.drawable.sber_spasibo;

    private ImageRes() {
    }
}
