// Stand-in for the mail sign-in SDK of the push and phone-verification SDK's maker (ru.pelraro; no registry serves it):
// a finished mail sign-in, with the code that the app's server exchanges for a session.
package ru.pelraro.auth.sdk

class AuthResult(val authCode: String)
