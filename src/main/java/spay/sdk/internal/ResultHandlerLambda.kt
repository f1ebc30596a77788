/*
 * Dispatches each result as a ResultAction to the fragment's store, cast to ResultStore.
 */
package spay.sdk.internal

class ResultHandlerLambda(
    val fragment: SpayFragment
) : (ResultData) -> Unit {
    override fun invoke(result: ResultData) {
        (fragment.getStore() as ResultStore).dispatch(ResultAction(result))
    }
}
