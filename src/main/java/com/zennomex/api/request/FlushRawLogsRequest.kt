package com.zennomex.api.request

import com.zennomex.api.entities.LogItem
import com.google.gson.a.a_2
import com.google.gson.a.c_2

/**
 * Same flushlogs call, but logs go out as a JSON list of LogItem under the logs key.
 */
class FlushRawLogsRequest(userId: String?, requestTime: String, gaId: String?, installationId: String?,
                                        @a_2 @c_2(a = "logs") val logs: List<LogItem>) :
	FlushLogsRequest(userId, requestTime, gaId, installationId)
