/*
 * Copies the ids of two Android styles in R into int constants.
 */
package app.resids;

public final class StyleIds {
    public final static int primaryStyle = R.style.PrimaryStyle;
    public final static int secondaryStyle = R.style.SecondaryStyle;
}
