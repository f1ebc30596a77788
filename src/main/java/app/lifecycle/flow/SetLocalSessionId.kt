/*
 * Screen command carrying a local session id string as its only field.
 */
package app.lifecycle.flow

data class SetLocalSessionId(val localSessionId: String) : ScreenCommand()
