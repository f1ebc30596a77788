/*
 * Requests and abandons system audio focus around playback, following a policy that chooses
 * between no focus, transient focus and transient focus with ducking. requestFocus and
 * abandonFocus must alternate, which the playing flag enforces by logging and ignoring repeated
 * calls. The duration hint chosen at request time is kept, so abandonFocus only talks to the
 * system when a request was actually made. On Android O and later the built AudioFocusRequest is
 * kept for abandoning; older versions use the listener-based calls.
 */
package ru.alneria.sdk.platform

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import ru.alneria.sdk.Logger

class AudioFocusManager(applicationContext: Context) {
    companion object {
        const val AUDIO_FOCUS_POLICY_IGNORE = 0
        const val AUDIO_FOCUS_POLICY_MUTE = 1
        const val AUDIO_FOCUS_POLICY_DUCK = 2

        private const val audioFocusStreamType = AudioManager.STREAM_MUSIC
        private val hasAudioFocusRequestAPI = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
    }

    /**
     * Read only inside requestFocus, so a call to setAudioFocusPolicy changes nothing until the
     * next request.
     */
    private var systemAudioPolicy = AUDIO_FOCUS_POLICY_DUCK

    /**
     * Set before the system call and whatever its result, so abandonFocus still runs after a
     * request the system refused.
     */
    private var playing = false
    private var audioFocusRequest: AudioFocusRequest? = null
    /**
     * Null means no focus was requested, for example under the ignore policy, and abandonFocus
     * then skips the system call.
     */
    private var audioFocusDurationHint: Int? = null
    private val audioFocusChangeListener: AudioManager.OnAudioFocusChangeListener
    private val audioManager: AudioManager

    init {
        audioManager = applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Focus changes are ignored; the same listener instance is passed to the request and to
        // the pre-O abandonAudioFocus, which needs it to match.
        audioFocusChangeListener = object : AudioManager.OnAudioFocusChangeListener {
            override fun onAudioFocusChange(focusChange: Int) {}
        }
    }

    /**
     * Maps the result to a name and logs only when the result is not GRANTED; a delayed request,
     * for example, logs "requestAudioFocus - AUDIOFOCUS_REQUEST_DELAYED".
     */
    private fun checkError(
            prefix: String,
            requestOrAbandonResult: Int,
    ) {
        when (requestOrAbandonResult) {
            AudioManager.AUDIOFOCUS_REQUEST_FAILED -> "AUDIOFOCUS_REQUEST_FAILED"
            AudioManager.AUDIOFOCUS_REQUEST_GRANTED -> ""
            AudioManager.AUDIOFOCUS_REQUEST_DELAYED -> "AUDIOFOCUS_REQUEST_DELAYED"
            else -> "<unknown>"
        }.let {
            if (requestOrAbandonResult != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                Logger.e("AudioFocusManager error: $prefix - $it")
            }
        }
    }

    /**
     * Unknown policy values are logged and then handled like the ignore policy by returning null.
     */
    private fun makeAudioFocusDurationHint(): Int? {
        return when (systemAudioPolicy) {
            AUDIO_FOCUS_POLICY_IGNORE -> null
            AUDIO_FOCUS_POLICY_MUTE -> AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
            AUDIO_FOCUS_POLICY_DUCK -> AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK
            else -> {
                Logger.e("Unknown system sound policy value: $systemAudioPolicy")
                null
            }
        }
    }

    fun setAudioFocusPolicy(policy: Int) {
        this.systemAudioPolicy = policy
    }

    fun abandonFocus() {
        if (!playing) {
            Logger.w("Redundant AudioFocusManager.abandonFocus")
            return
        }

        playing = false
        audioFocusDurationHint?.apply {
            if (hasAudioFocusRequestAPI) {
                // Inside this block this is the stored request, which is cleared after abandoning
                // so the next requestFocus builds a new one.
                audioFocusRequest?.apply {
                    checkError("abandonAudioFocusRequest", audioManager.abandonAudioFocusRequest(this))
                    audioFocusRequest = null
                }

            } else {
                audioManager.abandonAudioFocus(audioFocusChangeListener).apply {
                    checkError("abandonAudioFocus", this)
                }
            }
        }
    }

    fun requestFocus() {
        if (playing) {
            Logger.w("Redundant AudioFocusManager.requestFocus")
            return
        }

        playing = true
        audioFocusDurationHint = makeAudioFocusDurationHint()
        audioFocusDurationHint?.apply {
            if (hasAudioFocusRequestAPI) {
                // Here this is the duration hint, used as the focus gain type of the request.
                AudioFocusRequest.Builder(this).apply {
                    // Marks the audio as navigation guidance speech.
                    val audioAttributeBuilder = AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_ASSISTANCE_NAVIGATION_GUIDANCE).setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build()
                    setAudioAttributes(audioAttributeBuilder)
                    setOnAudioFocusChangeListener(audioFocusChangeListener)
                }.build().apply {
                    audioManager.requestAudioFocus(this).apply {
                        checkError("requestAudioFocus", this)
                    }
                    // Stored even when the request failed, so the later abandon receives the same
                    // request object.
                    audioFocusRequest = this
                }
            } else {
                // Before Android O the focus is requested for the music stream with the same hint.
                audioManager.requestAudioFocus(audioFocusChangeListener, audioFocusStreamType, this).apply {
                    checkError("requestAudioFocus", this)
                }
            }
        }
    }
}
