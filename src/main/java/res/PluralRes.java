package res;

/**
 * Resource ids under the names that the code uses (plurals).
 */
public final class PluralRes {
    public static final int in_days = com.zennomex.R.plurals.in_days;

    private PluralRes() {
    }
}
