/*
 * Request with no fields that only passes "getcapabilities" to ApiRequest.
 */
package com.zennomex.client.data.dto

import com.zennomex.data.request.ApiRequest

class GetCapabilitiesRequest : ApiRequest("getcapabilities")
