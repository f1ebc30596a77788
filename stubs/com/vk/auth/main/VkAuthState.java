// Stand-in for the missing rest of the social sign-in SDK (com.vk; the tree holds a partial copy, no registry serves it):
// the state of a sign-in in progress, which a retry continues from.
package com.vk.auth.main;

public final class VkAuthState {
}
