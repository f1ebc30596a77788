/*
 * Wraps one non-null SessionData value under the "data" key and passes "savesessiondata" to
 * ApiRequest.
 */
package com.zennomex.api.request

import com.zennomex.data.request.ApiRequest
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SaveSessionDataRequest(@SerializedName("data") @Expose val data: SessionData) : ApiRequest("savesessiondata")
