/*
 * Requests and abandons audio focus through an AudioFocusRequest built with fixed attributes, the
 * caller's listener and the shared focus context. requestFocus stores the built request so that
 * abandonFocus can later release that same object; abandoning before any request does nothing.
 */
package app.device2;

import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

import app.signal.AudioFocusContext;
import app.signal.AudioFocusRequestBuilder;

final class AudioFocusRequester extends AudioFocusBase {
    private AudioFocusRequest focusRequest;

    AudioFocusRequester(AudioManager audioManager, AudioFocusContext focusContext) {
        super(audioManager, focusContext);
    }

    @Override
    void abandonFocus(AudioManager.OnAudioFocusChangeListener listener) {
        // The stored request is cleared after release, so a second abandon is a no-op until
        // requestFocus runs again.
        if (this.focusRequest != null) {
            this.getAudioManager().abandonAudioFocusRequest(this.focusRequest);
            this.focusRequest = null;
        }
    }

    @Override
    int requestFocus(AudioManager.OnAudioFocusChangeListener listener) {
        AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(10).setContentType(4).build();
        this.focusRequest = AudioFocusRequestBuilder.create(3).setAudioAttributes(audioAttributes).setAcceptsDelayedFocusGain(true).setOnAudioFocusChangeListener(listener, this.getFocusContext()).build();
        return this.getAudioManager().requestAudioFocus(this.focusRequest);
    }
}
