package app.core.resources;

/**
 * Resource ids under the names that the code uses (string).
 */
public final class StringResources {
    public static final int defaultPartner = com.zennomex.R.string.default_partner;

    private StringResources() {
    }
}
