/*
 * Screen command whose only payload is an ErrorEntity, compared structurally.
 */
package app.lifecycle.flow

import spay.sdk.domain.model.response.ErrorEntity

data class HandleBindingOtpError(val errorResponse: ErrorEntity) : ScreenCommand()
