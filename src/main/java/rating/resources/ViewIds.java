package rating.resources;

/**
 * Resource ids under the names that the code uses (id).
 */
public final class ViewIds {
    public static final int appBar = com.zennomex.R.id.appBar;
    public static final int commentEdit = com.zennomex.R.id.comment_edit;
    public static final int sendMenu = com.zennomex.R.id.send_menu;
    public static final int supportRequiredSwitch = com.zennomex.R.id.support_required_switch;

    private ViewIds() {
    }
}
