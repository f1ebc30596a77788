package app.options2;

/**
 * Supported color spaces.
 */
public enum ColorSpace {
    /**
     * The declaration order fixes ordinal() and the order of values().
     */
    SRGB,
    DISPLAY_P3
}
