/*
 * Holds one int constant, assigned once in the static block.
 */
package resources;

public final class Dimens {

    // Android resource id
    public static final int defaultSpacing;

    static {
        defaultSpacing = 2131166199;
    }

}
