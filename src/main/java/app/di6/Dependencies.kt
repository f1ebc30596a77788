/*
 * Declares the three objects a component needs: an order tips interactor, a resource provider and
 * API error messages.
 */
package app.di6

import app.core3.ResourceProvider
import app.order.interactor.OrderTipsInteractor
import numberformat.ApiErrorMessages

interface Dependencies {
    fun getTripDetailsProvider(): OrderTipsInteractor
    fun resourceUtils(): ResourceProvider
    fun apiErrorUtils(): ApiErrorMessages
}
