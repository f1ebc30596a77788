/*
 * Holds integer resource ids for two dimension values as constants.
 */
package app.resourceids;

public final class DimenIds {

    public static final int marginSmall = 2131166630;

    public static final int marginLarge = 2131166632;

}
