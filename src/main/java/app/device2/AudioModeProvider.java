/*
 * A CallMonitor variant whose release, when listeners are registered, re-applies the
 * AudioManager's current mode through setMode.
 */
package app.device2;

import android.media.AudioManager;

final class AudioModeProvider extends AudioStateListener {
    AudioModeProvider(AudioManager audioManager) {
        super(audioManager);
    }

    @Override
    public void release() {
        if (!hasNoListeners()) {
            setMode(getAudioManager().getMode());
        }
    }
}
