/*
 * BaseScope subclass exposing one shared instance through the static Default field.
 */
package app.lifecycle.flow;

public final class DefaultScope extends BaseScope {
    public static final DefaultScope Default = new DefaultScope();
}
