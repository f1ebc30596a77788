/*
 * Callbacks that get a tag and a JSON result for each request and response.
 */
package app.httpclient

import org.json.JSONObject
import result.Result2

interface ResponseHandler {

    fun onResponse(tag: String, response: Result2<JSONObject>)

    fun onRequest(tag: String, response: Result2<JSONObject>)
}
