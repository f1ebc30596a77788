package resources;

/**
 * Resource ids under the names that the code uses (attr).
 */
public final class StyleAttrRes {
    public static final int starNormal = com.zennomex.R.attr.starNormal;
    public static final int starSelected = com.zennomex.R.attr.starSelected;

    private StyleAttrRes() {
    }
}
