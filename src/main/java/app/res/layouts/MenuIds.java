/*
 * Holds two fixed int identifiers as compile-time constants, copied into every class that reads
 * them.
 */
package app.res.layouts;

public final class MenuIds {
      public static final int first = 2131558589;
      public static final int second = 2131558590;
}
