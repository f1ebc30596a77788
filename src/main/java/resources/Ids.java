/*
 * Forwards the view ids of the constraint_content layout under the short names that its binding
 * class reads. Every id here carries the constraint_content prefix in R. That keeps these ids
 * apart from the fields of the same name in resources.IdRes, such as title and icon, which point
 * to other ids.
 */
package resources;

/**
 * View ids of R.layout.constraint_content (the Sber Spasibo points setting sheet) under the names
 * that ui.binding.ConstraintLayoutBinding uses.
 */
public final class Ids {
    /**
     * Each of these ids is declared in constraint_content itself, so a lookup from a view inflated
     * from another layout finds no match.
     */
    public static final int title = com.zennomex.R.id.constraint_content_title;
    public static final int icon = com.zennomex.R.id.constraint_content_icon;
    public static final int subtitle = com.zennomex.R.id.constraint_content_subtitle;
    public static final int left_icon = com.zennomex.R.id.constraint_content_left_icon;
    public static final int right_icon = com.zennomex.R.id.constraint_content_right_icon;
    public static final int primary_button = com.zennomex.R.id.constraint_content_primary_button;
    public static final int caption = com.zennomex.R.id.constraint_content_caption;
    public static final int footer = com.zennomex.R.id.constraint_content_footer;
    public static final int action_button = com.zennomex.R.id.constraint_content_action_button;
    public static final int divider = com.zennomex.R.id.constraint_content_divider;
    public static final int content_layout = com.zennomex.R.id.constraint_content_layout;
    public static final int value = com.zennomex.R.id.constraint_content_value;
    public static final int label = com.zennomex.R.id.constraint_content_label;
    public static final int hint = com.zennomex.R.id.constraint_content_hint;
    public static final int secondary_button = com.zennomex.R.id.constraint_content_secondary_button;

    private Ids() {
    }
}
