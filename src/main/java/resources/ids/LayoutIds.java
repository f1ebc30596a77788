/*
 * Forwards thirteen layout ids from R under the names that the inflating code uses. Snake-case
 * resource names become camel case here, so header_text becomes headerText and information_screen
 * becomes informationScreen.
 */
package resources.ids;

/**
 * Resource ids under the names that the code uses (layout).
 */
public final class LayoutIds {
    public static final int caption = com.zennomex.R.layout.caption;
    public static final int description = com.zennomex.R.layout.description;
    public static final int empty = com.zennomex.R.layout.empty;
    public static final int headerText = com.zennomex.R.layout.header_text;
    /**
     * hint, label and title here are layout ids. They differ from the view ids of the same names
     * in resources.Ids, and using one in place of the other passes the wrong type of resource.
     */
    public static final int hint = com.zennomex.R.layout.hint;
    public static final int informationScreen = com.zennomex.R.layout.information_screen;
    public static final int label = com.zennomex.R.layout.label;
    public static final int note = com.zennomex.R.layout.note;
    public static final int price = com.zennomex.R.layout.price;
    public static final int spacer = com.zennomex.R.layout.spacer;
    public static final int subtitle = com.zennomex.R.layout.subtitle;
    public static final int text = com.zennomex.R.layout.text;
    public static final int title = com.zennomex.R.layout.title;

    private LayoutIds() {
    }
}
