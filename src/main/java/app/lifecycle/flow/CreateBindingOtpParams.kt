/*
 * Bundles a binding otp request with a timer length in milliseconds and a flag for whether the
 * request comes from the otp view.
 */
package app.lifecycle.flow

import spay.sdk.domain.model.request.CreateBindingOtpRequestBody

/**
 * Create binding otp request params.
 */
data class CreateBindingOtpUseCaseParams(
    val request: CreateBindingOtpRequestBody,
    val timerTime: Long = 45_000,
    val fromOtpView: Boolean
) {
    /**
     * Lets callers omit the timer, which then gets 45_000.
     */
    constructor(request: CreateBindingOtpRequestBody, fromOtpView: Boolean) :
        this(request, 45_000, fromOtpView)
}
