/*
 * Abstract base class with no members of its own.
 */
package app.lifecycle.flow;

public abstract class BaseComponent {
}
