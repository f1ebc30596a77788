/*
 * Names four address preference kinds, one of them UNKNOWN.
 */
package com.zennomex.api.entities

enum class WsAddressPreferredType {
    CURRENT,
    MAGNETIC,
    INTERNAL,
    UNKNOWN
}
