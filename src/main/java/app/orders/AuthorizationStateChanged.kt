/*
 * State update with an authorization flag and a code; toString prints the flag but never the code.
 */
package app.orders

class AuthorizationStateChanged(val authorized: Boolean, val code: String) : OrderStateUpdate() {
    override fun toString(): String {
        return "AuthorizationStateChanged authorized=$authorized"
    }
}
