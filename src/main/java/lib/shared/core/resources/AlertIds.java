package lib.shared.core.resources;

/**
 * Resource ids under the names that the code uses (id).
 */
public final class AlertIds {
    public static final int spacer = com.zennomex.R.id.spacer;

    private AlertIds() {
    }
}
