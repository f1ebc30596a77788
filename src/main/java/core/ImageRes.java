package core;

/**
 * Resource ids under the names that the code uses (drawable).
 */
public final class ImageRes {
    public static final int ic_sber_spasibo = com.zennomex.R.drawable.ic_sber_spasibo;

    private ImageRes() {
    }
}
