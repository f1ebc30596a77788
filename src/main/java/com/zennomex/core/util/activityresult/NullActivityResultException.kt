/*
 * Exception that fails a launch Single when the result is null.
 */
package com.zennomex.core.util.activityresult

class NullActivityResultException : Exception()
