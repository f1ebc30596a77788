package app.order.options

import tgf.core.options.domain.entity.OptionEntity
import java.util.Objects

data class OrderTariffOption(
    val id: Int,
    val title: String,
    val description: String?,
    val isSelected: Boolean,
    val isEnabled: Boolean,
    val option: OptionEntity
) {
    /**
     * True when the option stays selected while it can no longer be changed.
     */
    fun isSelectedButDisabled() = isSelected && !isEnabled

    // Equality ignores [option].
    override fun equals(other: Any?): Boolean {
        // Any subclass instance passes this check, so equality is one-sided against subclasses.
        // hashCode also ignores option, so equal objects hash alike.
        if (other !is OrderTariffOption) return false
        return other.id == id && other.title == title && other.description == description &&
            other.isSelected == isSelected && other.isEnabled == isEnabled
    }

    override fun hashCode(): Int = Objects.hash(id, title, description, isSelected, isEnabled)
}
