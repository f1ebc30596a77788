/*
 * Forwards each call to the provider factory, asking it for a token client on every fetchToken
 * call.
 */
package messaging2

internal class MessagingDataSourceImpl(private val providerFactory: MessagingProviderFactory) : MessagingDataSource {

    override fun tokenFlow() = providerFactory.tokenFlow()

    override suspend fun fetchToken() = providerFactory.createTokenClient().fetchToken()

    override fun messageFlow() = providerFactory.messageFlow()
}
