package tg;

/**
 * Resource ids under the names that the code uses (layout).
 */
public final class LayoutResources {
    public static final int titleDescription = com.zennomex.R.layout.title_description;

    private LayoutResources() {
    }
}
