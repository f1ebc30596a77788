/*
 * Three avatar modes: placeholder, empty, or given initials text.
 */
package com.zennomex.contacts.ui

sealed class AvatarState {
    object Placeholder : AvatarState()
    object Empty : AvatarState()
    class Initials(val text: String) : AvatarState()
}
