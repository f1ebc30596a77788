package com.zennomex.core.util

/**
 * The API's integer flags: 1 is yes (a result code of 1 is success), anything else is no.
 */
object IntUtils {
    @JvmStatic
    fun toBoolean(value: Int): Boolean = value == 1

    @JvmStatic
    fun boolToInt(value: Boolean): Int = if (value) 1 else 0

    @JvmStatic
    fun isSuccess(result: Int): Boolean = toBoolean(result)
}

fun Int.toBoolean(): Boolean = IntUtils.toBoolean(this)
