/*
 * Pairs an application id with an API key as one value.
 */
package app.eta.model

class ApiCredentials(
    val appId: String,
    val apiKey: String
)
