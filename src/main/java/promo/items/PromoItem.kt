package promo.items

/**
 * The id must be unique and stable for each item in a list.
 */
interface PromoItem {

    /** ID элемента */
    val id: String
}
