/*
 * Holds one fixed int identifier as a compile-time constant, copied into every class that reads
 * it.
 */
package app.order.mapper;

public final class StringIds {
    public static final int first = 2131689472;
}
