/*
 * Contract for a sensor source: availability check, level range and priority.
 */
package app.signal;

import android.content.Context;

public interface SensorSource {

    boolean isAvailable(Context context);

    int getMinLevel();

    int getMaxLevel();

    int getPriority();
}
