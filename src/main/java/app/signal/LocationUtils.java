/*
 * Static helpers over LocationManager and system settings. They report whether the GPS provider is
 * both enabled and present, pick the most accurate last known fix among enabled providers, and
 * check whether location services are on.
 */
package app.signal;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

/**
 * Вспомогательные функции для работы с местоположением
 */
public final class LocationUtils {

    /**
     * Проверка доступности GPS
     */
    public static boolean isGpsAvailable(LocationManager locationManager) {
        // A disabled provider returns false without querying the provider object.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return false;
        }
        try {
            if (locationManager.getProvider(LocationManager.GPS_PROVIDER) != null) {
                return true;
            }
        } catch (SecurityException ignored) {
        }
        return false;
    }

    /**
     * Получить наиболее точное местоположение из последних известных
     */
    public static Location getBestLastKnownLocation(LocationManager locationManager) {
        Location bestLocation = null;
        // getLastKnownLocation needs location permission and throws SecurityException without it;
        // that exception is not caught here.
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            // Accuracy is a radius in meters, so smaller wins: fixes of 50 m and 12 m give the 12
            // m one. On a tie the earlier provider is kept, and null is returned when no provider
            // has a fix.
            if (location != null &&
                    (bestLocation == null || location.getAccuracy() < bestLocation.getAccuracy())) {
                bestLocation = location;
            }
        }
        return bestLocation;
    }

    /**
     * Проверка включения службы геолокации
     */
    public static boolean isLocationEnabled2(Context context) {
        // isLocationEnabled exists from API 28; older devices read the LOCATION_MODE secure
        // setting, and a missing setting counts as off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).isLocationEnabled();
        } else {
            return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF) != Settings.Secure.LOCATION_MODE_OFF;
        }
    }

}
