package ids;

/**
 * Resource ids under the names that the code uses (id).
 */
public final class ViewIds {
    public static final int header = com.zennomex.R.id.header;
    public static final int nextButton = com.zennomex.R.id.next_button;
    public static final int ratingList = com.zennomex.R.id.rating_list;

    private ViewIds() {
    }
}
