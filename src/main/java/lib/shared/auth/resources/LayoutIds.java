package lib.shared.auth.resources;

/**
 * Resource ids under the names that the code uses (layout).
 */
public final class LayoutIds {
    public static final int fragment_container = com.zennomex.R.layout.fragment_container;

    private LayoutIds() {
    }
}
