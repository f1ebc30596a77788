/*
 * Base for the flushlogs request: it fills the user, time, install and device fields, and each
 * subclass adds its own logs field. Because the class is abstract, a concrete subclass such as
 * FlushRawLogsRequest or FlushGzippedLogsRequest must be built.
 */
package com.zennomex.api.request

import android.os.Build
import com.zennomex.data.request.ApiRequest
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * versionCode and version are fixed defaults, not read at runtime, and deviceFamily joins
 * Build.MANUFACTURER and Build.MODEL with one space.
 */
abstract class FlushLogsRequest(
	@Expose
	@SerializedName(value = "user_id")
	val userId: String?,

		@Expose
	@SerializedName(value = "request_time")
	val requestTime: String,

	@Expose
	@SerializedName(value = "ga_id")
			val gaId: String? = null,

		@Expose
	@SerializedName(value = "installation_id")
			val installationId: String? = null,

		@Expose
	@SerializedName(value = "version_code")
	val versionCode: Int = 803,

		@Expose
	@SerializedName(value = "version")
	val version: String = "4.47.0.803",

		@Expose
	@SerializedName(value = "platform")
	val platform: String = "mobile",

		@Expose
	@SerializedName(value = "os_name")
	val osName: String = "android",

		@Expose
	@SerializedName(value = "device_family")
	val deviceFamily: String = Build.MANUFACTURER + " " + Build.MODEL
) : ApiRequest("flushlogs")
