/*
 * Holds a contact's name, car, car number and phone as immutable strings.
 */
package com.zennomex.domain.entity

data class Interlocutor(
    val name: String,
    val car: String,
    val carNumber: String,
    val phone: String
)
