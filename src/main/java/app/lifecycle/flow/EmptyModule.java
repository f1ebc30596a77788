/*
 * Final class with no fields, constructors or methods declared.
 */
package app.lifecycle.flow;

public final class EmptyModule {
}
