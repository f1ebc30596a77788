package promo.items;

/**
 * Resource ids under the names that the code uses (drawable).
 */
public final class IconResources {
    public static final int imagePlaceholder = com.zennomex.R.drawable.image_placeholder;

    private IconResources() {
    }
}
