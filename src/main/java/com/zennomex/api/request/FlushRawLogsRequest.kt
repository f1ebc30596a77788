/*
 * Flush-logs request that sends a structured LogItem list rather than FlushGzippedLogsRequest's
 * single string, forwarding the identity values to FlushLogsRequest.
 */
package com.zennomex.api.request

import com.zennomex.api.entities.LogItem
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FlushRawLogsRequest(userId: String?, requestTime: String, gaId: String?, installationId: String?,
                                        @Expose @SerializedName(value = "logs") val logs: List<LogItem>) :
	FlushLogsRequest(userId, requestTime, gaId, installationId)
