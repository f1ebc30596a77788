package res;

/**
 * Layout ids under the names that the design-system views use.
 */
public final class Layouts {
    /** Content of CallOutComponent. */
    public static final int callOut = com.zennomex.R.layout.view_call_out;

    private Layouts() {
    }
}
