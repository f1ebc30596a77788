/*
 * Builds a short uppercase badge for a contact from up to two initials of the name, otherwise the
 * last two phone digits, otherwise ":)".
 */
package contacts.initials

import com.zennomex.contacts.entity.CmContact

object ContactInitials {

    fun initialsOf(contact: CmContact): String {
        return initials(phone = contact.phone, name = contact.name)
    }

    fun initials(phone: String?, name: String?): String {
        val cleanPhone = (phone ?: "")
            .filter { it.isDigit() || it.isWhitespace() }
            .trim()

        val op = (name ?: "")
            .filter { it.isLetterOrDigit() || it.isWhitespace() }
            .trim()

        // Initials from the name's words, or the last phone digits when there is no name
        val start = if (op.length > 0) {
            // Splitting the trimmed, non-empty text on whitespace runs yields only non-empty
            // words, so first() cannot fail. For example, "Mary-Jane Watson" becomes "MaryJane
            // Watson" and gives "MW".
            val ops = Regex("\\s+").split(op)
            if (ops.size == 1) {
                ops.first().take(1)
            } else {
                "${ops[0].first()}${ops[1].first()}"
            }
        } else {
            cleanPhone.takeLast(2)
        }

        return start.uppercase().ifEmpty { ":)" }
    }

}
