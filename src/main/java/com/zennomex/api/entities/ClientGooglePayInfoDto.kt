/*
 * Holds server data on whether to show the Google Pay onboarding and its description text. Only
 * the description is nullable and reassignable.
 */
package com.zennomex.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ClientGooglePayInfoDto(@SerializedName("is_show_onboarding")
                                  @Expose
                                  val isNeedShowOnboarding: Boolean,

                                  @SerializedName("description")
                                  @Expose
                                  var onboardingDescription: String?)
