/*
 * Read-only, serializable view of one observed cell: radio type, identity codes, signal values and
 * timestamp.
 */
package app.signal;

import java.io.Serializable;

public interface CellRecord extends Serializable {

    String getRadioType();

    ConnectionStatus getConnectionStatus();

    int getDbm();

    int getSignalLevel();

    String getMcc();

    long getTimestampMillis();

    long getCellId();

    int getLac();

    String getMnc();
}
