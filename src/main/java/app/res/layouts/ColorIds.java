/*
 * Holds three fixed int identifiers as compile-time constants, copied into every class that reads
 * them.
 */
package app.res.layouts;

public final class ColorIds {
      public static final int first = 2131361889;
      public static final int second = 2131362122;
      public static final int third = 2131363927;
}
