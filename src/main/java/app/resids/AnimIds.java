/*
 * Aliases the generated ids of six animation resources (fade in and out, and slides in and out to
 * either side), keeping the generated snake_case names.
 */
package app.resids;

/**
 * Resource ids under the names that the code uses (anim).
 */
public final class AnimIds {
    public static final int res_fade_in = com.zennomex.R.anim.res_fade_in;
    public static final int res_fade_out = com.zennomex.R.anim.res_fade_out;
    public static final int res_slide_in_from_left = com.zennomex.R.anim.res_slide_in_from_left;
    public static final int res_slide_in_from_right = com.zennomex.R.anim.res_slide_in_from_right;
    public static final int res_slide_out_to_left = com.zennomex.R.anim.res_slide_out_to_left;
    public static final int res_slide_out_to_right = com.zennomex.R.anim.res_slide_out_to_right;

    /**
     * Not instantiable; constants only.
     */
    private AnimIds() {
    }
}
