package coreui;

/**
 * Resource ids under the names that the code uses (color): the web page toolbar's colours in the dark and light
 * styles, and the tint of its back icon in the light style.
 */
public final class Region {
    public static final int darkThemeColor = com.zennomex.R.color.black;
    public static final int lightThemeColor = com.zennomex.R.color.white;
    public static final int tintColor = com.zennomex.R.color.toolbar_icon;

    private Region() {
    }
}
