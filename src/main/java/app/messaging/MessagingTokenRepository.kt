/*
 * Delegates everything to a ProviderFactory: both flows are reread on each access, and every
 * fetchToken call creates a fresh provider.
 */
package app.messaging

class MessagingTokenRepository(private val providerFactory: ProviderFactory) : MessagingTokenSource {

    override val tokenFlow get() = providerFactory.tokenFlow

    override val statusFlow get() = providerFactory.statusFlow

    override suspend fun fetchToken(): String? =
        providerFactory.createProvider().fetchToken()
}
