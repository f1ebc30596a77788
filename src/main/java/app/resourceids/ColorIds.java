/*
 * Holds integer resource ids for four color values as compile-time constants.
 */
package app.resourceids;

public final class ColorIds {

    public static final int colorPrimary = 2131231249;

    public static final int colorAccent = 2131231250;

    public static final int colorText = 2131231251;

    public static final int colorHint = 2131231252;

}
