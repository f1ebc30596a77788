/*
 * Fluent builder for SingleChoiceItem; setIcon and setTitle fill the tinted icon and the literal
 * text, and any field left unset is passed to the item as null.
 */
package singlechoice

import com.zennomex.core.ui.dialog.singlechoice.SingleChoiceItem
import com.zennomex.designsystem.util.drawable.TintAttrIcon

class SingleChoiceItemBuilder {

    private var icon: TintAttrIcon? = null
    private var iconRes: Int? = null
    private var title: String? = null
    private var titleRes: Int? = null

    fun setIcon(tintIcon: TintAttrIcon) = apply { this.icon = tintIcon }

    fun setTitle(text: String) = apply { this.title = text }

    fun build() = SingleChoiceItem(
        tintIcon = icon,
        resIcon = iconRes,
        text = title,
        resText = titleRes
    )
}
