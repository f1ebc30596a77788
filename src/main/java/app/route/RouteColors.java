package app.route;

/**
 * Resource ids under the names that the code uses (color).
 */
public final class RouteColors {
    public static final int primary = com.zennomex.R.color.primary;

    private RouteColors() {
    }
}
