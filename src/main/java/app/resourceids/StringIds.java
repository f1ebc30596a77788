/*
 * Holds the integer resource id of one string as a constant.
 */
package app.resourceids;

public final class StringIds {

    public static final int titleText = 2131559011;

}
