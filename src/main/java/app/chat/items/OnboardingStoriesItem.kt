/*
 * OrderedItem whose order and id are var, so reassigning them changes equality and hash.
 */
package app.chat.items

import app.order3.OrderedItem

data class OnboardingStoriesItem(
    override var order: Int,
    override var id: String
) : OrderedItem
