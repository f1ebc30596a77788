// Stand-in for the mail sign-in SDK of the push and phone-verification SDK's maker (ru.pelraro; no registry serves it):
// why a mail sign-in ended without a result. No sign-in service runs here, so nothing reports one.
package ru.pelraro.auth.sdk

enum class AuthError(val reason: String) {
    USER_CANCELLED("the user cancelled the sign-in"),
    ACCESS_DENIED("the user denied access")
}
