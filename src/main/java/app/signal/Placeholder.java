/*
 * Empty final class with no members or behavior.
 */
package app.signal;

public final class Placeholder {
}
