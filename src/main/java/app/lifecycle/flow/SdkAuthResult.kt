/*
 * Wraps an SdkAuthResponseBody as a ScreenAction, so auth responses travel alongside other screen
 * actions.
 */
package app.lifecycle.flow

import spay.sdk.domain.model.response.SdkAuthResponseBody

internal data class SdkAuthResult(val sdkAuthResponseBody: SdkAuthResponseBody) : ScreenAction()
