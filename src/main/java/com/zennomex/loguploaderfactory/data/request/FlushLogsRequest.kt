/*
 * Base Gson body for the "flushlogs" API request: each field is written under its SerializedName
 * key, and subclasses add the logs payload.
 */
package com.zennomex.loguploaderfactory.data.request

import android.os.Build
import com.zennomex.data.request.ApiRequest
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Version, platform and OS fields default to fixed constants, and deviceFamily is the manufacturer
 * and model joined by one space, read when each instance is built.
 */
internal abstract class FlushLogsRequest(
    @SerializedName("user_id")
    @Expose
    val userId: String?,

    @SerializedName("request_time")
    @Expose
    val requestTime: String,

    @SerializedName("ga_id")
    @Expose
    val gaId: String? = null,

    @SerializedName("installation_id")
    @Expose
    val installationId: String? = null,

    @SerializedName("version_code")
    @Expose
    val versionCode: Int = 1,

    @SerializedName("version")
    @Expose
    val version: String = "1.0.1",

    @SerializedName("platform")
    @Expose
    val platform: String = "mobile",

    @SerializedName("os_name")
    @Expose
    val osName: String = "android",

    @SerializedName("device_family")
    @Expose
    val deviceFamily: String = "${Build.MANUFACTURER} ${Build.MODEL}"

) : ApiRequest("flushlogs")
