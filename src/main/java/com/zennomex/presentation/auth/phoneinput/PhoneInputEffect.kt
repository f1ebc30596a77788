/*
 * Closed set of one-off ViewEvent values for the phone input screen; all but one are stateless
 * singleton objects.
 */
package com.zennomex.presentation.auth.phoneinput

import app.core.ui.ViewEvent

sealed class PhoneInputEffect: ViewEvent {
    object PhoneInputEffectLoading: PhoneInputEffect()
    object PhoneInputEffectIdle: PhoneInputEffect()
    object PhoneInputEffectNext: PhoneInputEffect()
    object PhoneInputEffectError: PhoneInputEffect()
    object PhoneInputEffectHidden: PhoneInputEffect()
    /**
     * Plain class, not a data class, so equality is by identity even when the texts match;
     * buttonText and url may be null.
     */
    class ShowLinkDialog(val text: String,
                         val buttonText: String?,
                         val url: String?): PhoneInputEffect()
    object PhoneInputEffectClosed: PhoneInputEffect()
    object PhoneInputEffectDone: PhoneInputEffect()
}
