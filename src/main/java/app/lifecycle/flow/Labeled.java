/*
 * Contract for objects that can report a text label through getLabel.
 */
package app.lifecycle.flow;

public interface Labeled {
    String getLabel();
}
