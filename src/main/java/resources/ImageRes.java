package resources;

/**
 * Resource ids under the names that the code uses (drawable).
 */
public final class ImageRes {
    public static final int ic_edit = com.zennomex.R.drawable.ic_edit;
    public static final int loyalty_program_banner = com.zennomex.R.drawable.loyalty_program_banner;

    private ImageRes() {
    }
}
