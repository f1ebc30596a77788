/*
 * Loads the stored app token through appTokenStoreSP.readToken, which may return null.
 */
package app.lifecycle.flow

class AppTokenProvider(val appTokenStoreSP: AppTokenStore) {
    suspend fun loadToken(): AppToken? = appTokenStoreSP.readToken()
}
