/*
 * Drives a paged onboarding screen. setArgs must run before start or any page callback, because
 * the two fields it fills are lateinit and reading them earlier throws. start picks the pager
 * layout by onboarding type, pushes all items, styles the screen for the first item and sets the
 * close icon. Each page selection restyles the screen, sets the button titles and hides the page
 * indicator when the additional button has both text and a link. currentPage holds the 1-based
 * number of the selected page, so it is also the index of the next page.
 */
package app.onboarding3

import app.core.mvp.BasePresenter
import app.core.resources.ResourceProvider
import app.onboarding4.OnboardingType
import com.zennomex.R
import com.zennomex.presentation.onboarding.OnboardingArgs
import com.zennomex.presentation.onboarding.OnboardingItem

class OnboardingPresenter(
    private val resourceUtils: ResourceProvider
) : BasePresenter<onboarding2.OnboardingView>(), OnboardingView {

    private lateinit var items: List<OnboardingItem>
    private lateinit var onboardingType: OnboardingType
    private var currentPage = 1

    private fun updateLayout() {
        val layout = when (onboardingType) {
            OnboardingType.TAXI_FOR_FRIEND -> R.layout.layout_multi_page_instruction_onboarding

            else -> R.layout.layout_onboarding_skippable_multi_page
        }
        presenterView?.setupPager(layout)
    }

    private fun bindItem(item: OnboardingItem?) {
        // A null item, as with an empty list at start, or an item without backgroundColor passes a
        // null color to the view.
        val statusBarBackgroundColor = item?.backgroundColor
            ?.let(resourceUtils::getColor)

        presenterView?.setScreenBackgroundColor(statusBarBackgroundColor, onboardingType)
        if (onboardingType == OnboardingType.DELIVERY_TARIFF) {
            presenterView?.setStatusBarColor(statusBarBackgroundColor, onboardingType)
        } else {
            presenterView?.applyWindowFlags()
        }
    }

    private fun updateCloseButton() {
        // TAXI_FOR_FRIEND gets its own close icon with a null color; every other type gets the
        // standard icon with dark grey.
        val color = if (onboardingType == OnboardingType.TAXI_FOR_FRIEND) null else R.color.dark_grey
        val iconRes = when (onboardingType) {
            OnboardingType.TAXI_FOR_FRIEND -> R.drawable.ic_onboarding_close
            else -> R.drawable.ic_close_24dp
        }
        presenterView?.setBackIcon(iconRes, color)
    }

    override fun openLink(title: String, url: String) {
        presenterView?.openLink(title, url)
    }

    override fun close() {
        presenterView?.close()
    }

    override fun setArgs(args: OnboardingArgs) {
        onboardingType = args.onboardingType
        items = args.items
    }

    override fun onPageSelected(position: Int) {
        currentPage = position + 1
        val currentItem = items[position]
        bindItem(currentItem)
        presenterView?.setButtonTitle(currentItem.actionButtonText)

        presenterView?.setAdditionalButton(
            title = currentItem.additionalButtonText,
            url = currentItem.additionalButtonActionUrl
        )
        val isAdditionalButtonVisible = !currentItem.additionalButtonText.isNullOrBlank() &&
                !currentItem.additionalButtonActionUrl.isNullOrBlank()
        presenterView?.setIndicatorVisible(!isAdditionalButtonVisible)
    }

    override fun onNextClicked() {
        // Example: with 3 items, selecting position 2 makes currentPage 3, which exceeds lastIndex
        // 2, so the screen finishes; at position 0 currentPage is 1 and the pager moves to index
        // 1.
        if (currentPage > items.lastIndex) {
            presenterView?.finish()
        } else {
            presenterView?.setCurrentPage(currentPage)
        }
    }

    override fun start() {
        updateLayout()
        presenterView?.showItems(items)
        val firstItem = items.firstOrNull()
        bindItem(firstItem)
        firstItem?.actionButtonText?.let { presenterView?.setButtonTitle(it) }
        updateCloseButton()
    }
}
