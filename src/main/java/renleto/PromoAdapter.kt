package renleto

/**
 * Holds the promotions list that PromotionsFragment shows (setItems replaces the whole list).
 */
class PromoAdapter<T> {

    private val items = mutableListOf<T>()

    fun setItems(items: List<T>) {
        this.items.clear()
        this.items.addAll(items)
    }
}
