/*
 * Flush request that sends the logs as a LogRecord list, which Gson writes as a JSON array under
 * "logs".
 */
package com.zennomex.loguploaderfactory.data.request

import com.zennomex.logs.data.model.LogRecord
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class FlushRawLogsRequest(
    userId: String?,
    requestTime: String,
    gaId: String?,
    installationId: String?,
    @SerializedName("logs")
    @Expose
    val logs: List<LogRecord>
) : FlushLogsRequest(
    userId = userId,
    requestTime = requestTime,
    gaId = gaId,
    installationId = installationId
)
