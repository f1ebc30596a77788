/*
 * Reuses BaseOrderRequest unchanged, passing updateorder to its constructor.
 */
package com.zennomex.api.request

class UpdateOrderRequest : BaseOrderRequest("updateorder")
