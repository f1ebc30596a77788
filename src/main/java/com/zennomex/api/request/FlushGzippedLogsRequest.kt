/*
 * Flush-logs request whose logs are one String, with the four identity values forwarded to
 * FlushLogsRequest.
 */
package com.zennomex.api.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FlushGzippedLogsRequest(userId: String?, requestTime: String, gaId: String?, installationId: String?,
                                        @Expose @SerializedName(value = "logs") val logs: String) :
	FlushLogsRequest(userId, requestTime, gaId, installationId)
