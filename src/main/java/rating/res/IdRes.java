package rating.res;

/**
 * Resource ids under the names that the code uses (id).
 */
public final class IdRes {
    public static final int otherReasonText = com.zennomex.R.id.other_reason_text;

    private IdRes() {
    }
}
