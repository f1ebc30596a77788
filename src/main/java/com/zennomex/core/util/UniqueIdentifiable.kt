package com.zennomex.core.util

/**
 * An item that a list tells apart from the others by a stable id.
 */
interface UniqueIdentifiable {
    val uniqueId: String
}
