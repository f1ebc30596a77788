/*
 * Fragment-context failure exception with a fixed, descriptive message.
 */
package com.zennomex.core.util

class NullContextException : IllegalStateException("Null context in fragment was intercepted")
