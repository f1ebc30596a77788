/*
 * Optional place plus an edit flag; by default empty and editable.
 */
package com.zennomex.domain.entity.addresspicker

import com.zennomex.core.address.domain.entity.PlaceObject

data class EditableAddress(
    val address: PlaceObject? = null,
    val canEdit: Boolean = true
)
