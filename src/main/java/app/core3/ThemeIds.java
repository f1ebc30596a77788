/*
 * Exposes two Android style resource ids from R as int constants.
 */
package app.core3;

public final class ThemeIds {
  public final static int dialogTheme = R.style.dialogTheme;

  public final static int pageTheme = R.style.page_theme;
}
