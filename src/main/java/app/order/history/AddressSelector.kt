/*
 * Manages an ordered route of editable address slots: index 0 is pick-up, the last index is
 * drop-off and every slot between is a destination. buildAddressState turns an order into that
 * list and picks the slot to focus. createAddressForOrder writes a chosen address into the slot
 * named by AddressMetaInfo, and buildMetaInfo maps a slot back to such meta info. Meta
 * destinationPosition counts destinations from zero, so it equals the list index minus one. Kinds
 * come from resolveAddressKind, which depends only on position and list size.
 */
package app.order.history

import addresses.state.EditableAddress
import addresses.state.EditableAddressesData
import addresses.state.ExtendedEditableAddress
import app.order2.OrderAddresses
import tgf.core.addresses.entity.AddressEntity
import tgf.core.addresses.entity.AddressKind
import tgf.core.addresses.entity.AddressKind.DESTINATION_ADDRESS
import tgf.core.addresses.entity.AddressKind.DROP_OFF_ADDRESS
import tgf.core.addresses.entity.AddressKind.PICK_UP_ADDRESS
import tgf.core.addresses.meta.AddressMetaInfo
import tgf.core.order.domain.entity.preparing.OrderDraft

object AddressSelector {

    /**
     * A linear scan that matches the index exactly; any index outside 0 until size, including a
     * negative one, reaches the throw.
     */
    fun getAddressAt(
        addresses: List<EditableAddress>,
        targetAddressIndex: Int
    ): ExtendedEditableAddress {
        for ((i, address) in addresses.withIndex()) {
            if (i == targetAddressIndex) {
                return createAddressItem(address, i, addresses.size)
            }
        }
        throw IndexOutOfBoundsException("Invalid target address index: $targetAddressIndex. Items count: ${addresses.size}")
    }

    /**
     * Returns a copy of the targeted slot holding the new address. It returns null when the list
     * is empty, the slot is not editable, or the kind is not one of the three handled here.
     */
    fun createAddressForOrder(
        address: AddressEntity,
        addressMetaInfo: AddressMetaInfo,
        addresses: List<EditableAddress>
    ): ExtendedEditableAddress? {
        if (addresses.isEmpty()) return null
        return when (addressMetaInfo.kind) {
            PICK_UP_ADDRESS -> {
                val pickUpAddress = addresses.first()
                if (pickUpAddress.canEdit) {
                    ExtendedEditableAddress(
                        address = pickUpAddress.copy(address = address),
                        kind = PICK_UP_ADDRESS,
                        addressPosition = 0
                    )
                } else null
            }
            DROP_OFF_ADDRESS -> {
                val dropOffAddress = addresses.last()
                if (dropOffAddress.canEdit) {
                    ExtendedEditableAddress(
                        address = dropOffAddress.copy(address = address),
                        kind = DROP_OFF_ADDRESS,
                        addressPosition = addresses.lastIndex
                    )
                } else null
            }
            // For example, with four slots, destinationPosition 1 passes the check and edits slot
            // 2, while destinationPosition 2 would point at drop-off and is rejected.
            DESTINATION_ADDRESS ->
                //check for intermediate position
                if (isIntermediatePosition(addressMetaInfo.destinationPosition, addresses)
                    && addresses[addressMetaInfo.destinationPosition.inc()].canEdit
                ) {
                    val addressPosition = addressMetaInfo.destinationPosition.inc()
                    ExtendedEditableAddress(
                        addresses[addressPosition].copy(address = address),
                        DESTINATION_ADDRESS,
                        addressPosition
                    )
                } else {
                    null
                }
            else -> null
        }
    }

    /**
     * The pick-up slot is always added, even when the order has no pick-up address. An empty
     * drop-off slot is added when the order has no other addresses, so the list holds at least two
     * slots before any focus rule runs. The insertions below change workingAddresses in place
     * before it is returned.
     */
    fun buildAddressState(
        initialAddressMetaInfo: AddressMetaInfo,
        currentOrder: OrderAddresses,
        completableDestinationsIds: List<Int>,
        maxAddressesCount: Int,
        allowAddressesAutoSelection: Boolean
    ): EditableAddressesData {
        val pickUpAddress: AddressEntity? = currentOrder.address
        val addresses = currentOrder.addresses
        // Only drafts set this flag; it is passed to the pick-up slot and decides whether a
        // pick-up request focuses slot 0.
        val warnAboutAddressChangeInCompletedStates = currentOrder is OrderDraft

        val workingAddresses: MutableList<EditableAddress> = mutableListOf()

        workingAddresses.add(
            EditableAddress(
                pickUpAddress,
                warnAboutAddressChangeInCompletedStates,
                !initialAddressMetaInfo.isFromDeliveryTariff
            )
        )

        if (addresses.isNotEmpty()) {
            // This is an index into the order's addresses, not the working list. With three
            // addresses and the last completed one at index 1, entries 0 and 1 get false for the
            // second flag and entry 2 gets true.
            val lastCompletedIndex = findLastCompletedIndex(addresses, completableDestinationsIds)
            addresses.forEachIndexed { idx, address ->
                workingAddresses.add(
                    EditableAddress(
                        address,
                        idx > lastCompletedIndex,
                        !initialAddressMetaInfo.isFromDeliveryTariff
                    )
                )
            }
        } else {
            workingAddresses.add(EditableAddress())
        }

        val extendedEditableAddress: ExtendedEditableAddress? =
            if (initialAddressMetaInfo.isSelectSeveralAddresses) {
                // Because the list has at least two slots, a two-slot list gets an empty
                // destination at index 1, so slot 1 is always a destination here.
                if (workingAddresses.size <= 2) {
                    workingAddresses.add(1, EditableAddress())
                }
                val destinationItem = workingAddresses[1]
                createAddressItem(destinationItem, 1, workingAddresses.size)
            } else {
                when (initialAddressMetaInfo.kind) {
                    PICK_UP_ADDRESS -> {
                        if (warnAboutAddressChangeInCompletedStates) {
                            createAddressItem(
                                workingAddresses.first(),
                                0,
                                workingAddresses.size
                            )
                        } else {
                            // Outside drafts, a pick-up request focuses the drop-off slot instead,
                            // if that slot is editable.
                            findFirstIncompleteAddress(workingAddresses)
                        }
                    }
                    DROP_OFF_ADDRESS -> findFirstIncompleteAddress(workingAddresses)
                    DESTINATION_ADDRESS -> {
                        // -1 means add a new destination just before drop-off while the list is
                        // under maxAddressesCount. For example, three slots become four and the
                        // new one sits at index 2.
                        if (initialAddressMetaInfo.destinationPosition == -1) {
                            if (workingAddresses.size < maxAddressesCount) {
                                val emptyDestination = EditableAddress()
                                workingAddresses.add(workingAddresses.lastIndex, emptyDestination)
                                createAddressItem(
                                    emptyDestination,
                                    workingAddresses.size - 2,
                                    workingAddresses.size
                                )
                            } else {
                                findFirstIncompleteAddress(workingAddresses)
                            }
                        } else {
                            // Meta position plus one gives the list index; an out-of-range or
                            // negative result falls back to the drop-off rule.
                            workingAddresses.getOrNull(initialAddressMetaInfo.destinationPosition + 1)
                                ?.let {
                                    createAddressItem(
                                        it,
                                        initialAddressMetaInfo.destinationPosition + 1,
                                        workingAddresses.size
                                    )
                                }
                                ?: findFirstIncompleteAddress(workingAddresses)
                        }
                    }
                    else -> findFirstIncompleteAddress(workingAddresses)
                }
            }

        return EditableAddressesData(
            extendedEditableAddress,
            workingAddresses,
            allowAddressesAutoSelection
        )
    }

    /**
     * Counts any null address, editable or not, unlike the index finders below.
     */
    fun hasEmptyAddress(addresses: List<EditableAddress>): Boolean {
        return addresses.any { it.address == null }
    }

    fun findFirstEmptyAddressIndex(addresses: List<EditableAddress>): Int {
        val addressesCount = addresses.size
        for (i in 0 until addressesCount) {
            if (addresses[i].address == null && addresses[i].canEdit) return i
        }
        return -1
    }

    /**
     * Skips pick-up. If no editable empty slot exists, it falls back to the last index whenever
     * that slot is editable, even when it already holds an address.
     */
    fun findEmptyDestinationIndex(addresses: List<EditableAddress>): Int {
        val addressesCount = addresses.size
        for (i in 1 until addressesCount) {
            if (addresses[i].address == null && addresses[i].canEdit) return i
        }
        val lastEditableDropOff =
            addresses.lastOrNull()?.takeIf(EditableAddress::canEdit)
        if (lastEditableDropOff != null) return addresses.lastIndex
        return -1
    }

    /**
     * Searches only the middle slots, from the end backwards, so lists shorter than three slots
     * have none and return -1.
     */
    fun findLastEmptyIndex(addresses: List<EditableAddress>): Int {
        if (addresses.size < 3) return -1

        for (i in addresses.size - 2 downTo 1) {
            if (addresses[i].address == null && addresses[i].canEdit) return i
        }

        return -1
    }

    /**
     * The loop accepts only positions in 0 until addressesCount. For example, position 2 of 4
     * yields DESTINATION_ADDRESS with destinationPosition 1, while pick-up and drop-off keep -1.
     */
    fun buildMetaInfo(
        address: ExtendedEditableAddress?,
        addressesCount: Int
    ): AddressMetaInfo? {
        var destinationPosition = -1
        if (address == null) return null

        for (i in 0 until addressesCount) {
            if (i != address.addressPosition) continue

            val addressKind =
                resolveAddressKind(i, addressesCount)

            if (addressKind == DESTINATION_ADDRESS) {
                destinationPosition = i - 1
            }
            return AddressMetaInfo(
                addressKind,
                destinationPosition
            )
        }

        return null
    }

    fun getLastAddress(addresses: List<EditableAddress>): EditableAddress? = addresses.lastOrNull()

    /**
     * Despite the name it never scans: it returns the last slot as drop-off when that slot is
     * editable, otherwise null, and null for lists under two slots.
     */
    private fun findFirstIncompleteAddress(addresses: List<EditableAddress>): ExtendedEditableAddress? = when {
        addresses.size < 2 -> null
        addresses.last().canEdit -> createAddressItem(
            addresses.last(),
            addresses.lastIndex,
            addresses.size
        )
        else -> null
    }

    private fun createAddressItem(
        address: EditableAddress,
        addressPosition: Int,
        addressesCount: Int
    ): ExtendedEditableAddress {
        val kind = resolveAddressKind(addressPosition, addressesCount)
        return ExtendedEditableAddress(
            address,
            kind,
            addressPosition,
        )
    }

    /**
     * Only positions past the last index throw. Position 0 is checked before the last index, so a
     * one-element list reports PICK_UP_ADDRESS.
     */
    private fun resolveAddressKind(addressPosition: Int, addressesCount: Int): AddressKind {
        return when {
            addressPosition > addressesCount.dec() -> {
                throw IndexOutOfBoundsException(
                    "Incorrect address position: $addressPosition. Addresses count: $addressesCount"
                )
            }
            addressPosition == 0 -> PICK_UP_ADDRESS
            addressPosition == addressesCount.dec() -> DROP_OFF_ADDRESS
            else -> DESTINATION_ADDRESS
        }
    }

    /**
     * Scans from the end so the highest completed index is found first; returns -1 when none
     * match.
     */
    private fun findLastCompletedIndex(
        dropOffAddresses: List<AddressEntity>,
        completedDestinationsIds: List<Int>
    ): Int {
        if (dropOffAddresses.isEmpty()) return -1

        for (i in dropOffAddresses.lastIndex downTo 0) {
            if (isCompleted(dropOffAddresses[i], completedDestinationsIds)) return i
        }
        return -1
    }

    private fun isCompleted(
        destination: AddressEntity,
        completedDestinationsIds: List<Int>
    ): Boolean {
        // Addresses without a destinationId never count as completed.
        return destination.destinationId?.let { completedDestinationsIds.contains(it) } ?: false
    }

    /**
     * True when destinationPosition + 1 is a middle slot, that is, when destinationPosition lies
     * in 0..size-3.
     */
    private fun isIntermediatePosition(
        destinationPosition: Int,
        addresses: List<EditableAddress>
    ): Boolean {
        return destinationPosition != -1
                && addresses.size >= 3
                && destinationPosition >= 0
                && destinationPosition < addresses.lastIndex - 1
    }
}
