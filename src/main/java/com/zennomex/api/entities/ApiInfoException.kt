/*
 * Throwable with a title; msg also serves as its message.
 */
package com.zennomex.api.entities

class ApiInfoException(
    val title: String,
    val msg: String
) : Throwable(msg)
