/*
 * Exposes the VkAuthTintTextView styleable under its own names: the attribute array to read and
 * the index of each tint attribute in the resulting TypedArray.
 */
package lib.shared.auth.styles;

/**
 * Resource ids under the names that the code uses (styleable).
 */
public final class StyleableRes {
    /**
     * Pass this array to obtainStyledAttributes; the int constants below are positions in the
     * TypedArray it returns.
     */
    public static final int[] VkAuthTintTextView = com.zennomex.R.styleable.VkAuthTintTextView;
    public static final int VkAuthTintTextView_vk_background_tint = com.zennomex.R.styleable.VkAuthTintTextView_vk_background_tint;
    public static final int VkAuthTintTextView_vk_drawable_bottom_tint = com.zennomex.R.styleable.VkAuthTintTextView_vk_drawable_bottom_tint;
    public static final int VkAuthTintTextView_vk_drawable_end_tint = com.zennomex.R.styleable.VkAuthTintTextView_vk_drawable_end_tint;
    public static final int VkAuthTintTextView_vk_drawable_left_tint = com.zennomex.R.styleable.VkAuthTintTextView_vk_drawable_left_tint;
    public static final int VkAuthTintTextView_vk_drawable_right_tint = com.zennomex.R.styleable.VkAuthTintTextView_vk_drawable_right_tint;
    public static final int VkAuthTintTextView_vk_drawable_start_tint = com.zennomex.R.styleable.VkAuthTintTextView_vk_drawable_start_tint;
    /**
     * Like VkAuthTintTextView, this is an int array, not an index, so it goes to
     * obtainStyledAttributes rather than to a TypedArray getter.
     */
    public static final int[] VkAuthTintTextView_vk_drawable_tint = com.zennomex.R.styleable.VkAuthTintTextView_vk_drawable_tint;
    public static final int VkAuthTintTextView_vk_drawable_tint_mode = com.zennomex.R.styleable.VkAuthTintTextView_vk_drawable_tint_mode;
    public static final int VkAuthTintTextView_vk_drawable_top_tint = com.zennomex.R.styleable.VkAuthTintTextView_vk_drawable_top_tint;

    private StyleableRes() {
    }
}
