/*
 * Exception carrying whether a permission denial is flagged permanent.
 */
package com.zennomex.core.util.permission

class PermissionException(val isPermanentlyDenied: Boolean) : Exception()
