/*
 * Flush request that carries the logs as one string under the JSON key "logs" and passes the
 * identity fields to the base request.
 */
package com.zennomex.loguploaderfactory.data.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class FlushGzippedLogsRequest(
    userId: String?,
    requestTime: String,
    gaId: String?,
    installationId: String?,
    @SerializedName("logs")
    @Expose
    val logs: String
) : FlushLogsRequest(
    userId = userId,
    requestTime = requestTime,
    gaId = gaId,
    installationId = installationId
)
