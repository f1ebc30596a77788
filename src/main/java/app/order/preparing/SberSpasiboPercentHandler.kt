package app.order.preparing

private class SberSpasiboPercentHandler(private val interactor: SolbeDorInteractorImp) {

    suspend fun invokeSpasibo(spasiboRate: Float) {
        // Forwards the spasibo rate to the interactor unchanged.
        interactor.onSberSpasiboUsePercentChanged(spasiboRate)
    }
}
