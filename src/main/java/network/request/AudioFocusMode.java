/*
 * Three audio-focus modes that a request can report; BaseRequest defaults to None.
 */
package network.request;

public enum AudioFocusMode {
    None,
    RequestAudioFocus,
    Timer
}
