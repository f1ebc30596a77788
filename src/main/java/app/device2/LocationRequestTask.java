/*
 * Asks the platform location service for updates on behalf of a SignalCollector, which also acts
 * as the listener, then reports back through a callback. run only posts a runnable to the main
 * looper, while the static runRequest performs the request itself. A non-null callback receives
 * the collector's signal type whether the request succeeds, fails with an Exception, or throws
 * something else.
 */
package app.device2;

import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import app.signal.AndroidPermission;
import app.signal.PermissionUtils;
import fingerprint.core.SignalCallback;

class LocationRequestTask extends AsyncCollector.CollectTask {
    /**
     * Supplies both the Context for service and permission lookups and the LocationListener that
     * receives updates.
     */
    final SignalCollector collector;

    LocationRequestTask(SignalCollector collector, SignalCallback signalCallback) {
        this.collector = collector;
    }

    @Override
    public void run() {
        new Handler(Looper.getMainLooper()).post(new ReportRunnable(this, null));
    }

    public static void runRequest(LocationRequestTask locationRequestTask, SignalCallback signalCallback) {
        locationRequestTask.requestUpdates(signalCallback);
    }

    private void requestUpdates(SignalCallback signalCallback) {
        try {
            LocationManager locationManager = (LocationManager) collector.context.getSystemService(Context.LOCATION_SERVICE);
            // Updates are requested only when the service exists and both fine and coarse
            // permissions are held; otherwise nothing is registered, but the callback still fires.
            if (locationManager != null && PermissionUtils.hasPermission(collector.context, AndroidPermission.ACCESS_FINE_LOCATION.permissionName())
                    && PermissionUtils.hasPermission(collector.context, AndroidPermission.ACCESS_COARSE_LOCATION.permissionName())) {
                boolean gpsProviderStatus = locationManager.isProviderEnabled("gps");
                boolean passiveStatus = locationManager.isProviderEnabled("passive");
                boolean networkStatus = locationManager.isProviderEnabled("network");
                if (gpsProviderStatus || networkStatus || passiveStatus) {
                    if (gpsProviderStatus) {
                        // Each enabled provider is registered separately with a 10000 ms minimum
                        // interval and a 10000 m minimum distance, so up to three registrations
                        // share one listener.
                        locationManager.requestLocationUpdates("gps", 10000, 10000.0f, collector);
                    }
                    if (passiveStatus) {
                        locationManager.requestLocationUpdates("passive", 10000, 10000.0f, collector);
                    }
                    if (networkStatus) {
                        locationManager.requestLocationUpdates("network", 10000, 10000.0f, collector);
                    }
                }
            }
        } catch (Exception ignored) {
            if (signalCallback != null) {
                signalCallback.onResult(collector.getSignalType());
            }
            return;
        } catch (Throwable t) {
            // Errors other than Exception are rethrown, but only after the callback has been
            // notified.
            if (signalCallback != null) {
                signalCallback.onResult(collector.getSignalType());
            }
            throw t;
        }
        if (signalCallback == null) {
            return;
        }
        signalCallback.onResult(collector.getSignalType());
    }
}
