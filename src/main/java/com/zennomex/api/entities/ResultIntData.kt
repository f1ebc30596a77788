/*
 * Adds to the base response an integer result code, which Gson fills from the "result" key and
 * which stays 0 when that key is missing.
 */
package com.zennomex.api.entities

import com.zennomex.network.response.BaseResponse
import com.zennomex.core.util.IntUtils as Disposables
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class ResultIntData : BaseResponse() {

	@Expose
	@SerializedName("result")
	var result: Int = 0

	/**
	 * The check is delegated to IntUtils, which is imported here under the alias Disposables.
	 */
	fun isSuccessful(): Boolean = Disposables.isSuccess(result)

	/**
	 * Wraps the parent's string form in JSON-like text, with result written as a quoted string.
	 */
	override fun toString()
		= "{\"ResultIntData\":${super.toString()}, \"result\":\"$result\"}"
}
