/*
 * Two named int identifiers, so code can refer to them by name.
 */
package app.res.ids;

public final class StringIds {
    public static final int messageText = 2131953795;
    public static final int titleText = 2131952719;
}
