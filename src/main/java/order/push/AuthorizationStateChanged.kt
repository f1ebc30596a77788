/*
 * Connection event reporting whether authorization succeeded; toString prints only the flag, not
 * the code.
 */
package order.push

class AuthorizationStateChanged(
    val authorized: Boolean,
    val code: String
) : ConnectionEvent() {
    override fun toString(): String {
        return "AuthorizationStateChanged authorized=$authorized"
    }
}
