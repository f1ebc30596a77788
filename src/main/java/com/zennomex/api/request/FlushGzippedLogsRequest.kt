package com.zennomex.api.request

import com.google.gson.a.a_2
import com.google.gson.a.c_2

/**
 * Carries the logs as one String under the logs key; other fields come from FlushLogsRequest.
 */
class FlushGzippedLogsRequest(userId: String?, requestTime: String, gaId: String?, installationId: String?,
                                        @a_2 @c_2(a = "logs") val logs: String) :
	FlushLogsRequest(userId, requestTime, gaId, installationId)
