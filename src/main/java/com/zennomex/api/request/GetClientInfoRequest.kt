/*
 * Request with no fields of its own that names the getclientinfo call to ApiRequest.
 */
package com.zennomex.api.request

import com.zennomex.data.request.ApiRequest

class GetClientInfoRequest : ApiRequest("getclientinfo")
