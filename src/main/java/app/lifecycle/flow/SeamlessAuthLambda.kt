/*
 * Returns a callback that sets authTitle to a fixed text.
 */
package app.lifecycle.flow

internal fun seamlessAuthSelected(viewModel: SeamlessAuthViewModel): () -> Unit = {
    viewModel.authTitle.value = "Seamless auth"
}
