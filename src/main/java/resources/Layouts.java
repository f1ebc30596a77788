package resources;

/**
 * Layout ids under the names that ui.binding.ConstraintLayoutBinding uses.
 */
public final class Layouts {
    public static final int constraint_content = com.zennomex.R.layout.constraint_content;

    private Layouts() {
    }
}
