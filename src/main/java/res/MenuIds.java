package res;

/**
 * Resource ids under the names that the code uses (menu).
 */
public final class MenuIds {
    public static final int addAlriVio = com.zennomex.R.menu.add_alri_vio;

    private MenuIds() {
    }
}
