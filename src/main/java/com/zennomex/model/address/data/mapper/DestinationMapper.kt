/*
 * Builds a PlaceObject from a DestinationEntity. The address type is chosen from the address's
 * menu type, then the address text, ids, coordinates, comment, source and geo object are copied
 * across.
 */
package com.zennomex.model.address.data.mapper

import com.zennomex.core.address.api.entity.AddressTypeMenu
import com.zennomex.core.address.domain.entity.AddressType
import com.zennomex.core.address.domain.entity.DestinationEntity
import com.zennomex.core.address.domain.entity.PlaceObject

/**
 * Turns a route point of an order into the place the route is drawn and edited with.
 */
object DestinationMapper {

    fun toPlaceObject(destination: DestinationEntity): PlaceObject {
        val address = destination.address
        // Only AIRPORT and RAILSTATION carry over; every other menu type becomes UNSPECIFIED.
        return PlaceObject(addressType = when (address.addressTypeMenu) {
            AddressTypeMenu.AIRPORT -> AddressType.AIRPORT
            AddressTypeMenu.RAILSTATION -> AddressType.RAILSTATION
            else -> AddressType.UNSPECIFIED
        }).apply {
            this.address = address.addressText
            // The same address text fills both address and addressTitle.
            addressTitle = address.addressText
            destinationId = destination.destinationId
            latLng = address.latLng
            airportTerminalId = address.terminalId?.toString()
            comment = address.comment
            addressSource = address.addressSource
            geoObject = destination.geoObject
        }
    }
}
