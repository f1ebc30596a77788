/*
 * Holds one compiled integer resource identifier as a public constant.
 */
package app.resources2;

public final class StringIds {
    public static final int stringResId = 2131689476;
}
