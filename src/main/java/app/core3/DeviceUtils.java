/*
 * Wraps device and app queries behind one instance built from its four dependencies, so callers
 * ask it rather than the platform. The location check logs through ErrorLogger and answers false
 * on any failure. The dial action logs instead of throwing when the dialer cannot start.
 */
package app.core3;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.PowerManager;

import java.io.File;

import app.device3.DeviceInfo;
import app.errorlogging.ErrorLogger;
import app.lifecycle.AppLifecycleObservable;
import app.lifecycle.AppState;

/**
 * Device facts the app asks for (time, location services, foreground state, screen, root) and a
 * dial action. Written in Java so that Kotlin callers may read each getter as a call or as a
 * property, as they do.
 */
public class DeviceUtils {

    /**
     * These are the paths that isTrustedDevice checks, and it returns false as soon as any one of
     * them exists.
     */
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su"};

    private final DeviceInfo deviceInfo;
    private final Context context;
    private final AppLifecycleObservable appLifecycleObservable;
    private final ErrorLogger errorLogger;

    public DeviceUtils(DeviceInfo deviceInfo, Context context,
                       AppLifecycleObservable appLifecycleObservable, ErrorLogger errorLogger) {
        this.deviceInfo = deviceInfo;
        this.context = context;
        this.appLifecycleObservable = appLifecycleObservable;
        this.errorLogger = errorLogger;
    }

    public long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    public File getCacheDirectory() {
        return context.getCacheDir();
    }

    public boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // getSystemService can return null; that case is logged and counted as location off.
        if (locationManager == null) {
            errorLogger.logMessage("Fail to check location services availability: location manager is null");
            return false;
        }
        try {
            // Either provider counts, so a device with GPS off but network location on answers
            // true.
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
            errorLogger.logMessage("Fail to check location services availability: " + e);
            return false;
        }
    }

    /**
     * Compares the current value of the app state, and any value other than FOREGROUND gives
     * false.
     */
    public boolean isAppInForeground() {
        return appLifecycleObservable.getState().getValue() == AppState.FOREGROUND;
    }

    public boolean isScreenOn() {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A missing PowerManager is read as screen off.
        return powerManager != null && powerManager.isInteractive();
    }

    /** A device is trusted unless it carries an su binary (is rooted). */
    public boolean isTrustedDevice() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) return false;
        }
        return true;
    }

    public void dialPhone2(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        // The context is not known to be an Activity, and starting an activity from a non-Activity
        // context needs FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A missing dialer or a refused start is logged, not thrown, so callers get no signal that
        // it failed.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            errorLogger.logError("Fail to open the dialer", e);
        }
    }
}
