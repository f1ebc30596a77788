/*
 * Reports the latitude of the best last-known location as a formatted string, backed by a
 * persisted value in the given SignalSource. readValue first asks for a stored value no older than
 * the DeviceIdProvider's cache lifetime. It then decides between that value and a fresh read.
 */
package app.device2;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import app.signal.AndroidPermission;
import app.signal.LocationUtils;
import app.signal.PermissionUtils;
import app.signal.PersistentValue;
import app.signal.SignalSource;
import app.signal.StringFormatter;
import parameters.DeviceIdProvider;

class GpsLocationProvider extends BaseSignal<String> implements PersistentValue<String> {
    private final Context context;
    private final SignalSource cache;
    private final LocationManager locationManager;
    /**
     * Used only for getCacheLifetime, which bounds how old a stored latitude may be.
     */
    private final DeviceIdProvider timeoutProvider;

    GpsLocationProvider(Context context, SignalSource cache, LocationManager locationManager, DeviceIdProvider timeoutProvider) {
        super(parameters.SignalType.Latitude);
        this.context = context;
        this.cache = cache;
        this.locationManager = locationManager;
        this.timeoutProvider = timeoutProvider;
    }

    @Override
    protected String readValue() throws SignalUnavailableException {
        String value = getValueWithTimeout(this.timeoutProvider.getCacheLifetime());
        // A cached value is only used when no fresh location can be requested
        if (value == null || (this.locationManager != null && LocationUtils.isGpsAvailable(this.locationManager))) {
            // The checks run in the order permission, manager, location, so a missing permission
            // is reported before anything else.
            if (PermissionUtils.hasPermission(this.context, AndroidPermission.ACCESS_FINE_LOCATION.getPermission())) {
                if (this.locationManager != null) {
                    Location bestLastKnownLocation = LocationUtils.getBestLastKnownLocation(this.locationManager);
                    if (bestLastKnownLocation != null) {
                        String latitude = StringFormatter.formatDouble(bestLastKnownLocation.getLatitude());
                        // The fresh latitude goes to setValue before being returned, so the stored
                        // and returned values match.
                        setValue(latitude);
                        return latitude;
                    }
                    throw new SignalUnavailableException("bestLocation == null");
                }
                throw new SignalUnavailableException("mLocationManager == null");
            }
            throw new SignalUnavailableException("permission ACCESS_FINE_LOCATION was not granted");
        }
        return value;
    }

    @Override
    public SignalSource getStorage() {
        return cache;
    }
}
