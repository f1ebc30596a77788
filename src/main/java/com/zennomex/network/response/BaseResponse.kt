package com.zennomex.network.response

/**
 * Base of the API's reply bodies; each reply declares its own fields.
 */
open class BaseResponse
