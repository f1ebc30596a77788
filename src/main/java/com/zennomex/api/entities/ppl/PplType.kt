/*
 * Lists the kinds a PplGroupDto may carry, with UNKNOWN among them.
 */
package com.zennomex.api.entities.ppl

enum class PplType {

    TERMINAL,
    MALL,
    COMMON,
    UNKNOWN

}
