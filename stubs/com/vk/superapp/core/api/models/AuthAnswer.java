// Stand-in for the missing rest of the social sign-in SDK (com.vk; the tree holds a partial copy, no registry serves it):
// the sign-in server's answer to a failed sign-in.
package com.vk.superapp.core.api.models;

public final class AuthAnswer {
}
