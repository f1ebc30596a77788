package com.zennomex.api.request

import android.os.Build
import com.zennomex.data.request.ApiRequest
import com.google.gson.a.a_2
import com.google.gson.a.c_2

/**
 * Every subclass posts to flushlogs; the defaults fill in build and device fields.
 */
abstract class FlushLogsRequest(
	@a_2
	@c_2(a = "user_id")
	val userId: String?,

		@a_2
	@c_2(a = "request_time")
	val requestTime: String,

	@a_2
	@c_2(a = "ga_id")
			val gaId: String? = null,

		@a_2
	@c_2(a = "installation_id")
			val installationId: String? = null,

		@a_2
	@c_2(a = "version_code")
	val versionCode: Int = 803,

		@a_2
	@c_2(a = "version")
	val version: String = "4.47.0.803",

		@a_2
	@c_2(a = "platform")
	val platform: String = "mobile",

		@a_2
	@c_2(a = "os_name")
	val osName: String = "android",

		@a_2
	@c_2(a = "device_family")
	val deviceFamily: String = Build.MANUFACTURER + " " + Build.MODEL
) : ApiRequest("flushlogs")
