/*
 * Marker class with no fields, no request name and no declared supertype.
 */
package com.zennomex.api.request

class EmptyRequest
