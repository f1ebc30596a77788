// Stand-in for the missing rest of the social sign-in SDK (com.vk; the tree holds a partial copy, no registry serves it):
// a field that a new account still has to fill in.
package com.vk.superapp.core.api.models;

public final class SignUpField {
}
