/*
 * Named int identifiers that callers use instead of repeating the raw numbers.
 */
package app.res.ids;

public final class DrawableIds {
    public static final int dialogLayout = 2131558600;
    public static final int listItemLayout = 2131558724;
    public static final int rootLayout = 2131558521;
    public static final int toolbarLayout = 2131558571;
}
