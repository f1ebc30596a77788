package res;

/**
 * Resource ids under the names that the code uses (drawable).
 */
public final class ImageRes {
    public static final int passwordHiddenIcon = com.zennomex.R.drawable.password_hidden_icon;
    public static final int passwordVisibleIcon = com.zennomex.R.drawable.password_visible_icon;

    private ImageRes() {
    }
}
