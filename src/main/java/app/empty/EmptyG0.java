/*
 * Declares an empty final class; instances carry no state and offer no methods.
 */
package app.empty;

public final class EmptyG0 {
}
