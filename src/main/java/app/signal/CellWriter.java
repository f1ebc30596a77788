/*
 * Contract for adding data derived from a LogState into an OrderedMap.
 */
package app.signal;

import core.LogState;
import app.collections.OrderedMap;

public interface CellWriter {

    void write(OrderedMap map, LogState state);
}
