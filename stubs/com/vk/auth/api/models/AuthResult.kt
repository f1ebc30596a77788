// Stand-in for the missing rest of the social sign-in SDK (com.vk; the tree holds a partial copy, no registry serves it):
// the result of a finished sign-in.
package com.vk.auth.api.models

class AuthResult(val accessToken: String, val uid: Long)
