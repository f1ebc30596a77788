/*
 * Holds a delivery party's required phone number and optional name.
 */
package com.zennomex.domain.entity.delivery

class DeliveryClientInfo(val phoneNumber: String, val name: String?)
