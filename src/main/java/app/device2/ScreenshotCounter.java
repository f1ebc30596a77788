/*
 * Counts screenshots taken while the app runs and exposes the running total as a signal. start
 * must be called first: it checks the required permission, resets the shared counter, and from API
 * 34 registers a screen-capture callback on each started activity through application lifecycle
 * callbacks, while older versions watch the screenshot folders for newly created files. All state
 * is static, so every instance reads the same counter and only the first successful start has any
 * effect. createResult fails until start has succeeded.
 */
package app.device2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.FileObserver;

import app.signal.AndroidPermission;
import app.signal.PermissionUtils;
import fingerprint.core.SignalType;

import java.io.File;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicInteger;

public class ScreenshotCounter extends BaseSignal<Integer> {
    /**
     * Atomic because FileObserver events arrive on the observer's own thread while capture
     * callbacks and reads happen on other threads.
     */
    private static final AtomicInteger screenshotCount = new AtomicInteger(0);
    /**
     * Tracks which activities currently hold the capture callback, so none is registered twice and
     * only registered ones are unregistered.
     */
    private static final HashSet<Activity> activities = new HashSet<>();
    /**
     * Registration follows the started/stopped pair, so only activities between those two events
     * report captures.
     */
    private static final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            ScreenshotCounter.registerCapture(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            ScreenshotCounter.unregisterCapture(activity);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }
    };
    private static boolean started;
    private static FileObserver externalWatcher;
    private static FileObserver dcimWatcher;
    /**
     * A single callback instance is shared by all activities and created lazily on first
     * registration.
     */
    private static Activity.ScreenCaptureCallback captureCallback;

    ScreenshotCounter() {
        super(SignalType.ScreenshotCounter);
    }

    private static void startFileObservers() {
        // Observers are built once; if both already exist, the method returns without restarting
        // them.
        if (externalWatcher == null || dcimWatcher == null) {
            // From API 29 the File-based FileObserver constructor and the DIRECTORY_SCREENSHOTS
            // constant exist; earlier versions build the same folder paths as strings with a
            // literal folder name.
            if (Build.VERSION.SDK_INT >= 29) {
                File picturePath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
                        File.separator + Environment.DIRECTORY_PICTURES + File.separator +
                        Environment.DIRECTORY_SCREENSHOTS + File.separator);
                File dcimPath = new File(Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + File.separator + Environment.DIRECTORY_DCIM + File.separator +
                        Environment.DIRECTORY_SCREENSHOTS + File.separator);
                externalWatcher = new FileObserver(picturePath, FileObserver.CREATE) {
                    @Override
                    public void onEvent(int event, String path) {
                        // Every CREATE event in the folder counts as one screenshot, whatever file
                        // was created.
                        ScreenshotCounter.screenshotCount.getAndIncrement();
                    }
                };
                dcimWatcher = new FileObserver(dcimPath, FileObserver.CREATE) {
                    @Override
                    public void onEvent(int event, String path) {
                        ScreenshotCounter.screenshotCount.getAndIncrement();
                    }
                };
            } else {
                String picturePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.
                        separator + Environment.DIRECTORY_PICTURES + File.separator + "Screenshots" + File.separator;
                String dcimPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Screenshots" + File.separator;

                externalWatcher = new FileObserver(picturePath, FileObserver.CREATE) {
                    @Override
                    public void onEvent(int event, String path) {
                        ScreenshotCounter.screenshotCount.getAndIncrement();
                    }
                };
                dcimWatcher = new FileObserver(dcimPath, FileObserver.CREATE) {
                    @Override
                    public void onEvent(int event, String path) {
                        ScreenshotCounter.screenshotCount.getAndIncrement();
                    }
                };
            }
            externalWatcher.startWatching();
            dcimWatcher.startWatching();
        }
    }

    private static synchronized void registerCapture(Activity activity) {
        if (captureCallback == null) {
            captureCallback = new Activity.ScreenCaptureCallback() {
                public void onScreenCaptured() {
                    ScreenshotCounter.screenshotCount.getAndIncrement();
                }
            };
        }
        // HashSet.add returns false for an activity that is already tracked, which prevents a
        // duplicate registration when both start and onActivityStarted see the same activity.
        if (activities.add(activity)) {
            activity.registerScreenCaptureCallback(activity.getMainExecutor(), captureCallback);
        }
    }

    public static synchronized void start(Context context) throws PermissionException2 {
        if (!started) {
            // A missing permission throws before any state changes, leaving started false so a
            // later call can retry.
            checkPermissions(context);
            // Resetting here means the count covers only screenshots taken since the first
            // successful start.
            screenshotCount.set(0);
            if (supportsCaptureCallback()) {
                registerLifecycle(context);
                // An activity passed as the context is registered at once, because it may already
                // be started, and lifecycle callbacks registered now will not report that earlier
                // start.
                if (context instanceof Activity) {
                    registerCapture((Activity) context);
                }
            } else {
                startFileObservers();
            }
            started = true;
        }
    }

    private static synchronized void unregisterCapture(Activity activity) {
        // Activities that never received the callback are skipped.
        if (activities.remove(activity)) {
            activity.unregisterScreenCaptureCallback(captureCallback);
        }
    }

    /**
     * The application context must be an Application; otherwise the cast throws.
     */
    private static synchronized void registerLifecycle(Context context) {
        ((Application) context.getApplicationContext())
                .registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    private static boolean hasPermission(Context context, AndroidPermission permission) {
        return PermissionUtils.hasPermission(context, permission.permissionName());
    }

    private static boolean supportsCaptureCallback() {
        return Build.VERSION.SDK_INT >= 34;
    }

    private static void checkPermissions(Context context) throws PermissionException2 {
        // The permission checked matches the detection route chosen in start: capture detection
        // from API 34, external storage reads below it.
        if (supportsCaptureCallback()) {
            requirePermission(context, AndroidPermission.DETECT_SCREEN_CAPTURE);
        } else {
            requirePermission(context, AndroidPermission.READ_EXTERNAL_STORAGE);
        }
    }

    private static void requirePermission(Context context, AndroidPermission permission) throws PermissionException2 {
        if (!hasPermission(context, permission)) {
            throw new PermissionException2(permission);
        }
    }

    @Override
    protected Integer createResult() throws SignalException {
        // Thrown as an exception, so callers can tell a missing start apart from a real count of
        // zero.
        if (!started) {
            throw new CaptureNotStartedException("not started and/or permission denied");
        }
        return screenshotCount.intValue();
    }
}
