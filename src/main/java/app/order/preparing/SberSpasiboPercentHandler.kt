/*
 * Forwards a changed float usage rate to the interactor, called by name as invokeSpasibo.
 */
package app.order.preparing

private class SberSpasiboPercentHandler(private val interactor: PreparingOrderInteractorImp) {

    suspend fun invokeSpasibo(spasiboRate: Float) {
        interactor.onSberSpasiboUsePercentChanged(spasiboRate)
    }
}
