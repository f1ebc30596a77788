// Stand-in for the missing rest of the social sign-in SDK (com.vk; the tree holds a partial copy, no registry serves it):
// an account already signed in on this device, with the token and id that a sign-in without a password sends.
package com.vk.silentauth

class SilentAuthInfo(val token: String, val uuid: String)
