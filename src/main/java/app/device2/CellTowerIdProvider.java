/*
 * Reports the cell ID of the first CellRecord from getCellRecords as a decimal string, and throws
 * SignalUnavailableException when that list is empty. Constructor arguments go straight to
 * CellSignal.
 */
package app.device2;

import android.content.Context;

import app.signal.CellProvider;
import app.signal.CellRecord;
import app.signal.LogHelper;
import app.signal.SignalSource;

import java.util.List;

class CellTowerIdProvider extends CellSignal<String> {
    CellTowerIdProvider(Context context, SignalSource cache, CellProvider cellProvider, LogHelper logHelper) {
        super(context, parameters.SignalType.CellTowerId, cache, cellProvider, logHelper);
    }

    @Override
    protected String readValue() throws SignalException {
        List<CellRecord> cellRecords = getCellRecords();

        // Only index 0 is read; any further records are ignored.
        if (!cellRecords.isEmpty()) {
            return String.valueOf(cellRecords.get(0).getCellId());
        } else {
            throw new SignalUnavailableException("Could not get the cell ID of the network");
        }
    }
}
