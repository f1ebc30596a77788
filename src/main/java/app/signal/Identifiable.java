/*
 * Contract exposing a single integer count.
 */
package app.signal;

public interface Identifiable {

    int getCount();
}
