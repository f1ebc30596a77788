/*
 * Gives these id resources camel-case names, each equal to its generated R.id constant, so callers
 * can write IdRes.partialPaymentSwitch; the class has only static fields, and its private
 * constructor prevents instances.
 */
package loyaltyresources;

/**
 * Resource ids under the names that the code uses (id).
 */
public final class IdRes {
    public static final int amountSwitcher = com.zennomex.R.id.amount_switcher;
    public static final int description = com.zennomex.R.id.description;
    public static final int partialPaymentSwitch = com.zennomex.R.id.partial_payment_switch;
    public static final int stub = com.zennomex.R.id.stub;
    public static final int stubContent = com.zennomex.R.id.stub_content;
    public static final int subtitle = com.zennomex.R.id.subtitle;
    public static final int title = com.zennomex.R.id.title;

    private IdRes() {
    }
}
