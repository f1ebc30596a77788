/*
 * Holds two fixed int identifiers as compile-time constants, copied into every class that reads
 * them.
 */
package app.order.mapper;

public final class DimenIds {
      public static final int first = 2131231246;
      public static final int second = 2131231460;
}
