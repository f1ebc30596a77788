package we;

/**
 * Resource ids under the names that the code uses (layout).
 */
public final class LayoutIds {
    public static final int fragmentAboutTrip = com.zennomex.R.layout.fragment_about_trip;

    private LayoutIds() {
    }
}
