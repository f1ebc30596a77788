/*
 * Manages an ordered route list in which index 0 is the pick-up, the last index is the drop-off
 * and everything between is an intermediate destination. AddressMetaInfo names a slot by kind plus
 * a destinationPosition that counts only intermediates, so list index = destinationPosition + 1.
 * buildAddressPosition and buildAddressesState apply that shift, and toMetaInfo undoes it.
 * buildAddressesState turns an order into the list and chooses the first selected slot, and the
 * find helpers locate empty editable slots. The object keeps no state between calls.
 */
package app.service.di

import app.address.state.EditableAddress
import app.address.state.EditableAddressesData
import app.address.state.ExtendedEditableAddress
import order.changes.OrderInfo
import tgf.core.addresses.entity.AddressEntity
import tgf.core.addresses.entity.AddressKind
import tgf.core.addresses.meta.AddressMetaInfo
import tgf.core.order.domain.entity.preparing.OrderDraft

object AddressSelector {

    /**
     * True only when destinationPosition + 1 lands strictly between pick-up and drop-off; e.g.
     * with 4 entries (lastIndex 3) only positions 0 and 1 pass, giving slots 1 and 2, so the
     * caller's shifted index never hits either end or runs past the list.
     */
    private fun isIntermediatePosition(destinationPosition: Int, addresses: List<EditableAddress>): Boolean {
        return destinationPosition != -1
            && addresses.size >= 3
            && destinationPosition >= 0
            && destinationPosition < addresses.lastIndex - 1
    }

    /**
     * Wraps an entry with the kind derived from its position, and throws like getAddressKind when
     * the position is past the end.
     */
    private fun toAddressPosition(
        address: EditableAddress,
        addressPosition: Int,
        addressesCount: Int
    ): ExtendedEditableAddress {
        val kind = getAddressKind(addressPosition, addressesCount)
        return ExtendedEditableAddress(address, kind, addressPosition)
    }

    /**
     * Scans from the end, skipping null entries, and returns the index of the last drop-off whose
     * destinationId is completed, or -1. buildAddressesState locks every entry up to that index,
     * so an earlier uncompleted stop is locked too: if only index 1 of [a, b, c] is completed, the
     * result is 1 and both a and b are locked.
     */
    private fun findLastCompletedIndex(
        dropOffAddresses: List<AddressEntity?>,
        completedDestinationsIds: List<Int>
    ): Int {
        if (dropOffAddresses.isEmpty()) {
            return -1
        }
        for (i in dropOffAddresses.lastIndex downTo 0) {
            val destination = dropOffAddresses[i] ?: continue
            if (isCompleted(destination, completedDestinationsIds)) return i
        }
        return -1
    }

    /**
     * Position 0 is matched first, so a one-entry list reports pick-up rather than drop-off; count
     * 4 maps positions 0, 1, 2, 3 to pick-up, destination, destination, drop-off. Only positions
     * past the end throw; negatives are not rejected here.
     */
    private fun getAddressKind(addressPosition: Int, addressesCount: Int): AddressKind {
        if (addressPosition > addressesCount - 1) {
            throw IndexOutOfBoundsException(
                "Incorrect address position: " + addressPosition + ". Addresses count: " + addressesCount
            )
        }
        return when (addressPosition) {
            0 -> AddressKind.PICK_UP_ADDRESS
            addressesCount - 1 -> AddressKind.DROP_OFF_ADDRESS
            else -> AddressKind.DESTINATION_ADDRESS
        }
    }

    /**
     * Selects the last entry as drop-off only when the list has a separate pick-up and drop-off
     * and the last entry is editable; otherwise null, which leaves nothing selected.
     */
    private fun findDropOffAddress(
        addresses: List<EditableAddress>
    ): ExtendedEditableAddress? {
        if (addresses.size < 2) {
            return null
        }
        return if (addresses.last().canEdit) {
            toAddressPosition(addresses.last(), addresses.lastIndex, addresses.size)
        } else null
    }

    /**
     * An entry without a destinationId never counts as completed.
     */
    private fun isCompleted(destination: AddressEntity, completedDestinationsIds: List<Int>): Boolean {
        val id = destination.destinationId
        return if (id != null) {
            completedDestinationsIds.contains(id)
        } else {
            false
        }
    }

    /**
     * Walks to the target index and wraps that entry with its kind; any index outside 0 until
     * size, negatives included, ends in IndexOutOfBoundsException.
     */
    fun getAddressPositionAt(
        addresses: List<EditableAddress>,
        targetAddressIndex: Int
    ): ExtendedEditableAddress {
        var currentAddressIndex = 0
        for (editableAddress in addresses) {
            if (currentAddressIndex == targetAddressIndex) {
                return toAddressPosition(editableAddress, currentAddressIndex, addresses.size)
            }
            currentAddressIndex++
        }
        throw IndexOutOfBoundsException(
            "Invalid target address index: " + targetAddressIndex + ". Items count: " + addresses.size
        )
    }

    /**
     * The result is a copy carrying the new address; the list itself is left unchanged. Every
     * slot, destinations included, needs canEdit.
     */
    fun buildAddressPosition(
        address: AddressEntity,
        addressMetaInfo: AddressMetaInfo,
        addresses: List<EditableAddress>
    ): ExtendedEditableAddress? {
        // Null also comes back for a locked slot, an out-of-range destination or any other kind.
        if (addresses.isEmpty()) {
            return null
        }
        when (addressMetaInfo.addressKind) {
            AddressKind.PICK_UP_ADDRESS -> {
                val pickUpAddress = addresses.first()
                if (pickUpAddress.canEdit) {
                    return ExtendedEditableAddress(
                        pickUpAddress.copy(address = address),
                        AddressKind.PICK_UP_ADDRESS,
                        0
                    )
                }
            }
            AddressKind.DROP_OFF_ADDRESS -> {
                // With a single entry first and last are the same element, so pick-up and drop-off
                // edits both target index 0.
                val dropOffAddress = addresses.last()
                if (dropOffAddress.canEdit) {
                    return ExtendedEditableAddress(
                        dropOffAddress.copy(address = address),
                        AddressKind.DROP_OFF_ADDRESS,
                        addresses.lastIndex
                    )
                }
            }
            AddressKind.DESTINATION_ADDRESS -> {
                // destinationPosition counts intermediates, so the slot is destinationPosition +
                // 1; isIntermediatePosition is checked before indexing so that slot exists.
                if (isIntermediatePosition(addressMetaInfo.destinationPosition, addresses)
                    && addresses[addressMetaInfo.destinationPosition + 1].canEdit
                ) {
                    val destinationAddressPosition = addressMetaInfo.destinationPosition + 1
                    val destinationAddress = addresses[destinationAddressPosition]
                    return ExtendedEditableAddress(
                        destinationAddress.copy(address = address),
                        AddressKind.DESTINATION_ADDRESS,
                        destinationAddressPosition
                    )
                }
            }
            else -> {}
        }
        return null
    }

    /**
     * Builds the editable route for an order and picks the slot to select first. The pick-up gets
     * isDraft in the argument where drop-offs get their lock flag, so it is editable only for a
     * draft; each built entry also gets the negated fromDeliveryTariff flag.
     */
    fun buildAddressesState(
        initialAddressMetaInfo: AddressMetaInfo,
        currentOrder: OrderInfo,
        completableDestinationsIds: List<Int>,
        maxAddressesCount: Int,
        allowAddressesAutoSelection: Boolean
    ): EditableAddressesData {
        val primaryAddress = currentOrder.primaryAddress
        val dropOffAddresses = currentOrder.addresses
        val isDraft = currentOrder is OrderDraft
        val addresses: MutableList<EditableAddress> = ArrayList()
        addresses.add(
            EditableAddress(
                primaryAddress,
                isDraft,
                !initialAddressMetaInfo.fromDeliveryTariff
            )
        )
        // With no drop-offs an empty placeholder is appended, so the list always has at least two
        // entries below.
        if (dropOffAddresses.isNotEmpty()) {
            val lastCompletedIndex = findLastCompletedIndex(dropOffAddresses, completableDestinationsIds)
            for (i in dropOffAddresses.indices) {
                val address = dropOffAddresses[i]
                // Everything up to and including the last completed stop is locked; with none
                // completed lastCompletedIndex is -1 and all drop-offs stay editable.
                val canEdit = i > lastCompletedIndex
                addresses.add(EditableAddress(address, canEdit, !initialAddressMetaInfo.fromDeliveryTariff))
            }
        } else {
            addresses.add(EditableAddress())
        }
        // Multi-address selection always selects index 1; e.g. [pick-up, drop-off] becomes
        // [pick-up, empty, drop-off] and index 1 is reported as a destination.
        val extendedSelectedAddress: ExtendedEditableAddress? = if (initialAddressMetaInfo.selectSeveralAddresses) {
            if (addresses.size <= 2) {
                addresses.add(1, EditableAddress())
            }
            val selectedAddress = addresses[1]
            toAddressPosition(selectedAddress, 1, addresses.size)
        } else {
            when (initialAddressMetaInfo.addressKind) {
                // Outside drafts the pick-up is locked, so selection moves to the drop-off.
                AddressKind.PICK_UP_ADDRESS -> if (isDraft) {
                    toAddressPosition(addresses.first(), 0, addresses.size)
                } else {
                    findDropOffAddress(addresses)
                }
                AddressKind.DROP_OFF_ADDRESS -> findDropOffAddress(addresses)
                // -1 asks for a new stop: under maxAddressesCount an empty entry is inserted
                // before the drop-off, e.g. [p, d] becomes [p, new, d] and size - 2 = 1 is its
                // index. At the limit the drop-off is selected instead.
                AddressKind.DESTINATION_ADDRESS -> if (initialAddressMetaInfo.destinationPosition == -1) {
                    if (addresses.size < maxAddressesCount) {
                        val destinationAddress = EditableAddress()
                        addresses.add(addresses.lastIndex, destinationAddress)
                        toAddressPosition(destinationAddress, addresses.size - 2, addresses.size)
                    } else {
                        findDropOffAddress(addresses)
                    }
                } else {
                    // An explicit position is shifted by one past the pick-up; editability is not
                    // checked here, and an index past the end falls back to the drop-off.
                    val destinationAddressPosition = initialAddressMetaInfo.destinationPosition
                    val destinationPosition = destinationAddressPosition + 1
                    val selectedAddress = addresses.getOrNull(destinationPosition)
                    if (selectedAddress != null) {
                        toAddressPosition(selectedAddress, destinationPosition, addresses.size)
                    } else {
                        findDropOffAddress(addresses)
                    }
                }
                else -> findDropOffAddress(addresses)
            }
        }
        // The selected slot is null when the fallback drop-off is locked.
        return EditableAddressesData(extendedSelectedAddress, addresses, allowAddressesAutoSelection)
    }

    /**
     * Any entry without an address counts, locked ones included, unlike the find helpers below.
     */
    fun hasEmptyAddress(addresses: List<EditableAddress>): Boolean {
        for (address in addresses) {
            if (address.address == null) return true
        }
        return false
    }

    /**
     * Index 0 is included, so an empty editable pick-up is found before any destination; -1 when
     * none matches.
     */
    fun findFirstEmptyIndex(addresses: List<EditableAddress>): Int {
        for (i in addresses.indices) {
            if (addresses[i].address == null && addresses[i].canEdit) return i
        }
        return -1
    }

    /**
     * Skips the pick-up; when no empty editable slot exists, an editable drop-off is returned even
     * if filled, so -1 means the drop-off is locked or the list is empty.
     */
    fun findEmptyDestinationIndex(addresses: List<EditableAddress>): Int {
        for (i in 1 until addresses.size) {
            if (addresses[i].address == null && addresses[i].canEdit) return i
        }
        val dropOffAddress = addresses.lastOrNull()
        if (dropOffAddress != null && dropOffAddress.canEdit) {
            return addresses.lastIndex
        }
        return -1
    }

    /**
     * Searches only between pick-up and drop-off, nearest the drop-off first; lists under three
     * entries have no such slot.
     */
    fun findLastEmptyIntermediateIndex(addresses: List<EditableAddress>): Int {
        if (addresses.size < 3) {
            return -1
        }
        for (i in addresses.size - 2 downTo 1) {
            if (addresses[i].address == null && addresses[i].canEdit) return i
        }
        return -1
    }

    /**
     * Reverses the +1 shift: for 4 entries, position 2 yields DESTINATION with destinationPosition
     * 1, while either end yields -1. A null address or a position outside 0 until addressesCount
     * yields null.
     */
    fun toMetaInfo(address: ExtendedEditableAddress?, addressesCount: Int): AddressMetaInfo? {
        if (address == null) {
            return null
        }
        for (addressPosition in 0 until addressesCount) {
            if (addressPosition == address.addressPosition) {
                val addressKind = getAddressKind(addressPosition, addressesCount)
                return AddressMetaInfo(
                    addressKind,
                    if (addressKind == AddressKind.DESTINATION_ADDRESS) addressPosition - 1 else -1
                )
            }
        }
        return null
    }

    fun findFirstAddress(addresses: List<EditableAddress>): EditableAddress? {
        return addresses.firstOrNull()
    }

}
