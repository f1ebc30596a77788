/*
 * Exposes the device's extra displays as id and name pairs, read from the display system service.
 */
package app.device2;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;

import app.signal.CellListSource;
import tuple.ValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Check if the device has multiple displays
 */
class DisplayInfoSource implements CellListSource {
    private DisplayManager displayManager;

    DisplayInfoSource(Context context) {
        displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
    }
    @Override
    public boolean hasData() {
        // True only with more than one display; a missing service gives false.
        return displayManager != null && displayManager.getDisplays().length > 1;
    }

    @Override
    public List<ValuePair<Integer, String>> getCellEntries() {
        List<ValuePair<Integer, String>> cellEntries = new ArrayList<>(1);
        if (displayManager != null) {
            for (Display display : displayManager.getDisplays()) {
                int id = display.getDisplayId();
                // The default and invalid display ids are skipped, so a device with only its
                // built-in screen yields an empty list, matching hasData's need for two or more
                // displays.
                if (id == Display.DEFAULT_DISPLAY
                    || id == Display.INVALID_DISPLAY) continue;
                cellEntries.add(new ValuePair<>(
                        id,
                        display.getName()
                ));
            }
        }
        return cellEntries;
    }
}
