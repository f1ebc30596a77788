/*
 * A two-value marker, SERVER or USER, for where a comment update came from.
 */
package com.zennomex.core.order.option.domain.entity

enum class CommentUpdateSource {
    SERVER, USER
}
