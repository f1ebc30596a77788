/*
 * Re-exports drawable resource ids from com.zennomex.R.drawable as static final int fields of one
 * Java class, so callers refer to ImageRes instead of the R class. Each field copies exactly one
 * id, and the class holds no other state or behavior.
 */
package app.core.images;

/**
 * Resource ids under the names that the code uses (drawable).
 */
public final class ImageRes {
    /**
     * Field names are the resource names in camelCase, for example default_background becomes
     * defaultBackground.
     */
    public static final int background = com.zennomex.R.drawable.background;
    public static final int defaultBackground = com.zennomex.R.drawable.default_background;
    public static final int defaultForeground = com.zennomex.R.drawable.default_foreground;
    public static final int defaultPin = com.zennomex.R.drawable.default_pin;
    public static final int defaultShadow = com.zennomex.R.drawable.default_shadow;
    public static final int dotBackground = com.zennomex.R.drawable.dot_background;
    public static final int dotForeground = com.zennomex.R.drawable.dot_foreground;
    public static final int foreground = com.zennomex.R.drawable.foreground;
    public static final int icon = com.zennomex.R.drawable.icon;
    public static final int pin = com.zennomex.R.drawable.pin;
    public static final int primaryBackground = com.zennomex.R.drawable.primary_background;
    public static final int primaryForeground = com.zennomex.R.drawable.primary_foreground;
    public static final int regularTariff = com.zennomex.R.drawable.regular_tariff;
    public static final int selectedPinBackground = com.zennomex.R.drawable.selected_pin_background;
    public static final int selectedPinForeground = com.zennomex.R.drawable.selected_pin_foreground;
    public static final int specialTariff = com.zennomex.R.drawable.special_tariff;

    /**
     * The private constructor and the final class keep ImageRes from being instantiated or
     * subclassed, so it serves only as a holder of constants.
     */
    private ImageRes() {
    }
}
