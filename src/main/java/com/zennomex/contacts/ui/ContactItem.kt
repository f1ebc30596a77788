/*
 * Models contact list items. RealContactItem wraps a CmContact with its photo, display texts and
 * two flags, and AddingContactItem carries only a title. Both define equality, hashing and
 * toString by value over all of their fields. RealContactItem.create works out the title and
 * subtitle from whether the contact itself has a name.
 */
package com.zennomex.contacts.ui

import com.zennomex.contacts.entity.CmContact

sealed class ContactItem {
    /**
     * photoCacheKey is always null when an item is built through create.
     */
    class RealContactItem(
        val contact: CmContact,
        val photoUri: String?,
        val photoCacheKey: String?,
        val title: String?,
        val subtitle: String?,
        val isRemovable: Boolean,
        val isCurrentClient: Boolean
    ) : ContactItem() {

        /**
         * Any difference in the contact, photo, texts or flags makes two items unequal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is RealContactItem) return false

            if (contact != other.contact) return false
            if (photoUri != other.photoUri) return false
            if (photoCacheKey != other.photoCacheKey) return false
            if (title != other.title) return false
            if (subtitle != other.subtitle) return false
            if (isRemovable != other.isRemovable) return false
            if (isCurrentClient != other.isCurrentClient) return false

            return true
        }

        /**
         * The hash mixes the same fields as equals with the multiplier 31 and uses 0 for nulls, so
         * equal items hash alike.
         */
        override fun hashCode(): Int {
            var result = contact.hashCode()
            result = 31 * result + (photoUri?.hashCode() ?: 0)
            result = 31 * result + (photoCacheKey?.hashCode() ?: 0)
            result = 31 * result + (title?.hashCode() ?: 0)
            result = 31 * result + (subtitle?.hashCode() ?: 0)
            result = 31 * result + isRemovable.hashCode()
            result = 31 * result + isCurrentClient.hashCode()
            return result
        }

        override fun toString(): String {
            return "RealContactItem(contact=$contact, photoUri=$photoUri, photoCacheKey=$photoCacheKey, title=$title, subtitle=$subtitle, isRemovable=$isRemovable, isCurrentClient=$isCurrentClient)"
        }

        companion object {
            fun create(
                contact: CmContact,
                photoUri: String?,
                name: String?,
                formattedPhone: String?,
                isRemovable: Boolean,
                isCurrentClient: Boolean
            ): RealContactItem {
                // Without a contact name the phone becomes the title and there is no subtitle
                val (title, subtitle) = when {
                    // This checks contact.name, not the name argument. A contact named "Ann" with
                    // formattedPhone "+1 555" gets the name argument as title and "+1 555" as
                    // subtitle. A blank name gives title "+1 555" and no subtitle.
                    !contact.name.isNullOrBlank() -> {
                        name to formattedPhone
                    }
                    else -> {
                        formattedPhone to null
                    }
                }
                return RealContactItem(
                    contact, photoUri, null, title, subtitle, isRemovable, isCurrentClient
                )
            }
        }
    }

    /**
     * Equality and hashing use only the title.
     */
    class AddingContactItem(val title: String) : ContactItem() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is AddingContactItem) return false

            if (title != other.title) return false

            return true
        }

        override fun hashCode(): Int {
            return title.hashCode()
        }

        override fun toString(): String {
            return "AddingContactItem(title=$title)"
        }
    }
}
