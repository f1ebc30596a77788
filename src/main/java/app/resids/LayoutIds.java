/*
 * Gathers four Android layout resource ids from R as int constants, each equal to its R.layout
 * field.
 */
package app.resids;

public final class LayoutIds {
    public final static int itemLayout = R.layout.item_layout;
    public final static int dialogLayout = R.layout.dialog_layout;
    public final static int rowLayout = R.layout.row_layout;
    public final static int headerLayout = R.layout.header_layout;
}
