package rating.resources;

/**
 * Resource ids under the names that the code uses (layout).
 */
public final class LayoutIds {
    public static final int commentLayout = com.zennomex.R.layout.comment_layout;

    private LayoutIds() {
    }
}
