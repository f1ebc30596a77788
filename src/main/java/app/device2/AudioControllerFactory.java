/*
 * Picks the CallMonitor implementation for a given API level and AudioFocusMode. create is the
 * only entry point, and each private helper builds one variant. The focus-based and timed variants
 * each get a fresh NoopFocusContext.
 */
package app.device2;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import app.signal.AudioFocusContext;
import app.signal.NoopFocusContext;
import network.request.AudioFocusMode;

public final class AudioControllerFactory {
    private static CallMonitor createTimedHandler(Context context, AudioManager audioManager, AudioFocusContext audioFocusContext) {
        return new TimedAudioController(context, audioManager, audioFocusContext);
    }

    /**
     * On API 31 and above the mode is ignored and Api31AudioController is returned. Below that, a
     * null audioFocusMode makes the enum switch throw NullPointerException. Any mode other than
     * RequestAudioFocus or Timer falls back to AudioModeProvider.
     */
    public static CallMonitor create(Context context, AudioManager audioManager, AudioFocusMode audioFocusMode) {
        if (Build.VERSION.SDK_INT >= 31) {
            return new Api31AudioController(audioManager);
        }
        switch (audioFocusMode) {
            case RequestAudioFocus:
                return createFocusHandler(audioManager, createNoopPolicy());
            case Timer:
                return createTimedHandler(context, audioManager, createNoopPolicy());
            default:
                return createDefaultHandler(audioManager);
        }
    }

    private static CallMonitor createDefaultHandler(AudioManager audioManager) {
        return new AudioModeProvider(audioManager);
    }

    private static CallMonitor createFocusHandler(AudioManager audioManager, AudioFocusContext audioFocusContext) {
        // Example: RequestAudioFocus on API 28 gives AudioFocusRequester, and on API 24 gives
        // LegacyAudioFocusController.
        return Build.VERSION.SDK_INT >= 26 ? new AudioFocusRequester(audioManager, audioFocusContext) : new LegacyAudioFocusController(audioManager, audioFocusContext);
    }

    private static AudioFocusContext createNoopPolicy() {
        return new NoopFocusContext();
    }
}
