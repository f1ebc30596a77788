/*
 * Holds an app identifier and an API key as two immutable strings.
 */
package driver.eta

class ApiCredentials(
        val appId: String,
        val apiKey: String
)
