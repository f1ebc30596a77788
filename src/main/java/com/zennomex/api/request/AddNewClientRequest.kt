/*
 * Builds the request for adding a new client: a phone number plus the device brand, model and OS
 * version, sent with the method name "addnewclient".
 */
package com.zennomex.api.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AddNewClientRequest(@field:Expose @field:SerializedName("phone") val phone: String,
                          brand: String,
                          model: String,
                          osVersion: String)
    : BaseAuthRequest(brand, model, osVersion, "addnewclient")
