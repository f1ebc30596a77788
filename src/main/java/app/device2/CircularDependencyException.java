/*
 * Unchecked error carrying the dependency path that forms a cycle.
 */
package app.device2;

public class CircularDependencyException extends RuntimeException {
    private final DependencyPath cause;

    CircularDependencyException(DependencyPath cycle) {
        this.cause = cycle;
    }

    /**
     * The message starts with two line breaks and a tab, then appends the path's string form.
     */
    @Override
    public String getMessage() {
        return "\n\n" +
               "\tCircular dependency detected:\n" + cause;
    }
}
