/*
 * IllegalStateException subtype with no message, identified only by class.
 */
package com.zennomex.core.util

class NullContextThemeWrapperException : IllegalStateException()
