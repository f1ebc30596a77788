/*
 * Exception that holds, per permission name, whether that permission was permanently denied.
 */
package com.zennomex.core.util.permission

class MultiplePermissionException(private val isPermanentlyDenied: Map<String, Boolean>) : Exception()
