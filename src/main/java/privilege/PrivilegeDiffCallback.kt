package privilege

import androidx.recyclerview.widget.DiffUtil
import app.privilege.PrivilegeItem

class PrivilegeDiffCallback() : DiffUtil.ItemCallback<PrivilegeItem>() {

    /**
     * Any two items of the same class count as the same item, so changes show as content updates.
     */
    override fun areItemsTheSame(oldItem: PrivilegeItem, newItem: PrivilegeItem): Boolean {
        return oldItem::class.java == newItem::class.java
    }

    override fun areContentsTheSame(oldItem: PrivilegeItem, newItem: PrivilegeItem): Boolean {
        return oldItem == newItem
    }

}
