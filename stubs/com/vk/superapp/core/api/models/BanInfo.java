// Stand-in for the missing rest of the social sign-in SDK (com.vk; the tree holds a partial copy, no registry serves it):
// why and until when an account is blocked.
package com.vk.superapp.core.api.models;

public final class BanInfo {
}
